/*
 * Production event that boosts the building the target is assigned to, by a rarity-based fraction
 * of that building's current production. When the target has no assignation center, or the
 * building has no production component, nothing is added or logged.
 */
package net.prideno.sacrifices.game.event.production.specific;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.production.ProductionEvent;
import net.prideno.sacrifices.game.production.ProductionComponent;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatsSystem;

public class EnhancedProduction extends ProductionEvent {

	/**
	 * Its skill decides the stat, and its name appears in the history. The no-arg constructor
	 * leaves it null, so it must be assigned before stat or resolve runs.
	 */
	public SupplyType supply;
	
	public EnhancedProduction() {
		super(true);
	}
	
	public EnhancedProduction(SupplyType supply) {
		this();
		this.supply = supply;
	}

	@Override
	public int stat(StatSet stats) {
		return supply.skill().value(stats);
	}

	@Override
	public void resolve(GameWorld world) {
		
		Entity building = world.stats.getStats(target).assignationCenter;
		if (building != null) {
			ProductionComponent productionComponent = ComponentMappers.Production.get(building);
			if (productionComponent != null) {
				
				float currentProduction = productionComponent.currentProduction;
				float bonus = defineBonus(level);
				// The bonus is proportional; for example, a current production of 40 at Uncommon
				// gives 40 * 0.15 = 6, logged as 6.
				float increase = currentProduction * bonus;
				
				// The increase is credited to the building's own production type, with the flag
				// passed as true where the find events pass false.
				productionComponent.type.addProduction(world, increase, true);
				
				sendHistory(world, StatsSystem.getName(target), world.app.localization.gainSupply(supply, MathUtils.roundPositive(increase)));
			}
		}
	}
	
	private float defineBonus(Rarity rarity) {
		switch (rarity) {
		case Epic:
			return 0.25f;
		case Uncommon:
			return 0.15f;
		default:
			return 0.05f;
		}
	}
	
	@Override
	public String translationKey() {
		return "enhancedproduction";
	}
}
