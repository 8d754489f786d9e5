/*
 * Crafting event that adds a random number of material units, whose tier rises with rarity, and
 * records the exact gain in history. stat reads dexterity for armor and strength for any other
 * item type.
 */
package net.prideno.sacrifices.game.event.production.specific;

import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.production.ProductionEvent;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatsSystem;

public class ExcellentCraft extends ProductionEvent {

	public ItemType type;
	
	public ExcellentCraft() {
		super(true);
	}
	
	public ExcellentCraft(ItemType type) {
		this();
		this.type = type;
	}

	@Override
	public int stat(StatSet stats) {
		// A null type is not equal to Armor, so it falls back to strength.
		return type == ItemType.Armor ? stats.dexterity : stats.strength;
	}

	@Override
	public void resolve(GameWorld world) {
		SupplyType supplyType = rarityToSupplyType(level);
		int supply = rarityToValue(level);
		
		// The same integer is applied and logged, so the history needs no rounding.
		supplyType.addProduction(world, supply, false);
		
		sendHistory(world, StatsSystem.getName(target), world.app.localization.gainSupply(supplyType, supply));
	}
	
	/**
	 * The inclusive ranges shrink as the tier rises: Epic gives 3 to 7, Uncommon 6 to 12, and any
	 * other level 8 to 17 common materials.
	 */
	private int rarityToValue(Rarity rarity) {
		switch (rarity) {
		case Epic:
			return MathUtils.random(3, 7);
		case Uncommon:
			return MathUtils.random(6, 12);
		default:
			return MathUtils.random(8, 17);
		}
	}
	
	private SupplyType rarityToSupplyType(Rarity rarity) {
		switch (rarity) {
		case Epic:
			return SupplyType.EpicMaterials;
		case Uncommon:
			return SupplyType.UncommonMaterials;
		default:
			return SupplyType.CommonMaterials;
		}
	}
	
	@Override
	public String translationKey() {
		return "excellentcraft";
	}
}
