/*
 * Interactive prayer event tested on Dexterity and offered only to a player who is outside. On
 * success, if the target's assignation center has a production component, its cycle time is set
 * almost to the end. Otherwise, a craft at that center has its time set to 0.01. Failure gives the
 * target the Fracture affliction. Both outcomes are logged to history, and Neutral does nothing.
 */
package net.prideno.sacrifices.game.event.interactiveprayer.content;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.craft.CraftComponent;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.interactiveprayer.InteractivePrayerEvent;
import net.prideno.sacrifices.game.production.ProductionComponent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.game.stats.StatsSystem;

public class AWobblyBridge extends InteractivePrayerEvent {
	
	public AWobblyBridge() {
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
				StatSet stats = world.stats.getStats(target);
				if (stats != null) {
					// Each link in the chain may be null and is then skipped silently. The success
					// history is still sent even when no center was changed.
					Entity assg = stats.assignationCenter;
					if (assg != null) {
						ProductionComponent prod = ComponentMappers.Production.get(assg);
						// A Production component takes priority over a craft. Its time is set 0.01
						// short of cycleTime(), for example 59.99 for a cycle time of 60.
						if (prod != null) {
							// Finish a production cycle
							prod.time = prod.type.cycleTime() - 0.01f;
						} else {
							// Finish craft
							CraftComponent craft = ComponentMappers.Craft.get(assg);
							if (craft != null) {
								// The craft's time is set to 0.01 whatever its previous value was.
								craft.time = 0.01f;
							}
						}
					}
				}
				// The success history carries only the target's name.
				sendHistory(world, StatsSystem.getName(target));
				break;
			case Failure:
				AfflictionTemplate affliction = AfflictionTemplate.Fracture;
				// The Fracture template is given to the target, and its localized name goes into
				// the history.
				world.affliction.giveAffliction(target, affliction);
				sendHistory(world, StatsSystem.getName(target), world.app.localization.afflictionName(affliction));
				break;

		}
	}

	@Override
	public String translationKey() {
		return "awobblybridge";
	}

	public static class Builder implements EventPool.EventBuilder {
		@Override
		public Event build(GameWorld world, Entity player) {
			StatSet stats = world.stats.getStats(player);
			return stats != null && stats.outside ? new AWobblyBridge() : null;
		}
	}
}
