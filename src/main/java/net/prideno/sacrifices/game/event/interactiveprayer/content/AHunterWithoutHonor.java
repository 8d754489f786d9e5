/*
 * Interactive prayer event tested on Dexterity and offered only to a player assigned to a
 * production center whose type is Food. Success adds 150 food to the supplies, and failure gives
 * the target DeepWounds. Each outcome is written to history with the matching detail, and a
 * Neutral result changes nothing.
 */
package net.prideno.sacrifices.game.event.interactiveprayer.content;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.interactiveprayer.InteractivePrayerEvent;
import net.prideno.sacrifices.game.production.ProductionComponent;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.game.stats.StatsSystem;

public class AHunterWithoutHonor extends InteractivePrayerEvent {
	/**
	 * A shared static SuppliesComponent is reused on every success, and only its food field is set
	 * here.
	 */
	private static final SuppliesComponent Outcome = new SuppliesComponent();

	public AHunterWithoutHonor() {
		super(90.0F);

		level = Rarity.Uncommon;
	}

	@Override
	public StatWrapper stat() {
		return StatWrapper.Dexterity;
	}

	@Override
	public void resolve(GameWorld world) {
		switch (result) {
			case Success:
				Outcome.food = 150;
				world.state.addSupplies(Outcome, false, true);
				// The history uses the same amount, 150, as the supplies added just before.
				sendHistory(world, StatsSystem.getName(target), world.app.localization.gainSupply(SupplyType.Food, 150));
				break;
			case Failure:
				AfflictionTemplate affliction = AfflictionTemplate.DeepWounds;
				world.affliction.giveAffliction(target, affliction);
				sendHistory(world, StatsSystem.getName(target), world.app.localization.afflictionName(affliction));
				break;

		}
	}

	@Override
	public String translationKey() {
		return "ahunterwithouthonor";
	}

	public static class Builder implements EventPool.EventBuilder {
		@Override
		public Event build(GameWorld world, Entity player) {
			StatSet stats = world.stats.getStats(player);
			// Each step returns null when a link is missing: no stats, no assignation center, or a
			// center without a Production component.
			if (stats == null) return null;

			Entity assg = stats.assignationCenter;
			if (assg == null) return null;

			ProductionComponent prod = ComponentMappers.Production.get(assg);
			if (prod == null) return null;

			// Only a Food production type qualifies; a center producing wood, for example, yields
			// no event.
			boolean foodProd = prod.type == SupplyType.Food;
			return foodProd ? new AHunterWithoutHonor() : null;
		}
	}
}
