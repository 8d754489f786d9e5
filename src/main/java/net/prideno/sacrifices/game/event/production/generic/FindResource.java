/*
 * Luck-based production event that adds an amount of one supply to the world and logs the gain
 * under the target's name. resolve asks two overridable hooks, first for the supply type and then
 * for the amount, both keyed on the event's rarity. Subclasses can change either choice without
 * touching resolve, as the material variant does.
 */
package net.prideno.sacrifices.game.event.production.generic;

import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.production.ProductionEvent;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.utils.collection.CollectionUtils;

public class FindResource extends ProductionEvent {
	
	/**
	 * Pool for the default supply choice; each resolve draws one entry at random, whatever the
	 * rarity.
	 */
	private static final SupplyType[] AvailableSupplies = new SupplyType[] {
		SupplyType.Stone, SupplyType.Wood, SupplyType.Herbs, SupplyType.Food
	};

	public FindResource() {
		super(true);
	}

	@Override
	public int stat(StatSet stats) {
		return stats.luck;
	}

	@Override
	public void resolve(GameWorld world) {
		SupplyType supplyType = computeSupplyType(level);
		float production = computeProduction(level);
		
		supplyType.addProduction(world, production, false);
		
		// The history shows the amount rounded to an integer, for example 50 for an Uncommon find.
		sendHistory(world, StatsSystem.getName(target), world.app.localization.gainSupply(supplyType, MathUtils.roundPositive(production)));
	}
	
	protected SupplyType computeSupplyType(Rarity level) {
		return CollectionUtils.randomElement(AvailableSupplies);
	}
	
	/**
	 * Scales with rarity: Epic gives 100, Uncommon 50, and Common or any other unlisted level 25.
	 */
	protected float computeProduction(Rarity level) {
		switch (level) {
		case Epic:
			return 100;
		case Uncommon:
			return 50;
		default:
			return 25;
		}
	}
	
	@Override
	public String translationKey() {
		return "findresource";
	}
}
