/*
 * Defines a Common prayer event that is offered only to targets whose stat set marks them outside,
 * tested against Stamina. The builder returns a fresh event or null. resolve then acts on the
 * stored result. Success speeds up whatever the target's assigned center is producing or crafting.
 * Failure takes food and herbs from the nation's supplies. Both outcomes record a history entry
 * naming the target.
 */
package net.prideno.sacrifices.game.event.interactiveprayer.content;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.craft.CraftComponent;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.interactiveprayer.InteractivePrayerEvent;
import net.prideno.sacrifices.game.production.ProductionComponent;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.game.stats.StatsSystem;

public class TheFord extends InteractivePrayerEvent {

	public static class Builder implements EventPool.EventBuilder {
		@Override
		public Event build(GameWorld world, Entity target) {
			final StatSet stats = world.stats.getStats(target);
			// A target with no stat set, or one not outside, yields null, so no event is built for
			// it.
			return stats != null && stats.outside ? new TheFord() : null;
		}
	}

	public TheFord(){
		super(90f);
		this.level = Rarity.Common;
	}

	@Override
	public StatWrapper stat() {
		return StatWrapper.Stamina;
	}

	@Override
	public void resolve(GameWorld world) {
		switch(result){
		case Success:
			StatSet stats = world.stats.getStats(target);
			if (stats != null) {
				Entity assignationCenter = stats.assignationCenter;
				if (assignationCenter != null) {
					ProductionComponent production = ComponentMappers.Production.get(assignationCenter);
					if (production != null) {
						// Moves production time halfway toward the cycle time: with cycle 60 and
						// time 20, time becomes 20 + 20 = 40. A center that has a production
						// component never reaches the craft branch.
						production.time += (production.type.cycleTime() - production.time) / 2f;
					} else {
						CraftComponent craft = ComponentMappers.Craft.get(assignationCenter);
						if (craft != null) {
							// Halves the craft timer, for example 30 becomes 15.
							craft.time /= 2f;
						}
					}
				}
			}
			sendHistory(world, StatsSystem.getName(target));
			break;
		case Failure:
			SuppliesComponent supplies = ComponentMappers.Supplies.get(world.getFirstEntity(Families.Nation));
			// Each stock drops by 25 but is clamped at zero, so 10 food becomes 0, not -15.
			supplies.food = Math.max(supplies.food - 25f, 0f);
			supplies.herbs = Math.max(supplies.herbs - 25f, 0f);
			sendHistory(world, StatsSystem.getName(target));
			break;
		default:
			break;
		}
	}

	@Override
	public String translationKey() {
		return "theford";
	}
}
