/*
 * Defines an Uncommon, Intelligence-tested prayer event for targets assigned to a center producing
 * Herbs. The builder walks the stats, assignation center and production component, returning null
 * at the first one missing or when the supply type differs. Success adds 150 herbs through the
 * world state and logs the gain. Failure gives the target AcutePoisoning and logs the affliction
 * description.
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

public class TheTaster extends InteractivePrayerEvent {

	public static class Builder implements EventPool.EventBuilder {
		@Override
		public Event build(GameWorld world, Entity target) {
			final StatSet stats = world.stats.getStats(target);
			if (stats == null) {
				return null;
			} else {
				final Entity assignationCenter = stats.assignationCenter;
				if (assignationCenter == null) {
					return null;
				} else {
					final ProductionComponent production = ComponentMappers.Production.get(assignationCenter);
					// A center with a craft component but no production component yields null
					// here, so crafting targets never get this event.
					return production == null ? null : production.type == SupplyType.Herbs ? new TheTaster() : null;
				}
			}
		}
	}
	
	public TheTaster(){
		super(90f);
		this.level = Rarity.Uncommon;
	}

	/**
	 * One shared instance reused on each success. Only its herbs field is written in this class.
	 */
	private static final SuppliesComponent Outcome = new SuppliesComponent();
	
	@Override
	public StatWrapper stat() {
		return StatWrapper.Intelligence;
	}

	@Override
	public void resolve(GameWorld world) {
		switch (result) {
		case Success:
			// Set before each addSupplies call, which keeps the amount added equal to the 150 in
			// the history message.
			Outcome.herbs = 150;
			world.state.addSupplies(Outcome, false, true);
			sendHistory(world, StatsSystem.getName(target), world.app.localization.gainSupply(SupplyType.Herbs, 150));
			break;
		case Failure:
			AfflictionTemplate affliction = AfflictionTemplate.AcutePoisoning;
			world.affliction.giveAffliction(target, affliction);
			sendHistory(world, StatsSystem.getName(target), world.app.localization.afflictionInfo(affliction));
			break;
		default:
			break;
		}
	}

	@Override
	public String translationKey() {
		return "thetaster";
	}
}
