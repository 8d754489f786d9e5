/*
 * Prayer of a villager who can be assigned but has no assignation; it is fulfilled once an
 * assignation appears. If the villager's stats disappear or it can no longer be assigned,
 * isFulfilled ends the prayer as Neutral instead of leaving it open.
 */
package net.prideno.sacrifices.game.event.prayer.content;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.prayer.PrayerEvent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;

public class StartWork extends PrayerEvent {

	public StartWork() {
		super(Rarity.Common);
	}

	@Override
	public boolean isFulfilled(GameWorld world) {
		boolean result = false;
		
		StatSet stats = world.stats.getStats(target);
		// Returning false with a Neutral result ends the prayer without success.
		if (stats == null || !stats.canBeAssigned) {
			setResult(Event.EventResult.Neutral);
		} else if (stats.assignation != null) {
			result = true;
		}
		
		return result;
	}

	@Override
	public String translationKey() {
		return "startwork";
	}

	public static class Builder extends PrayerEvent.Builder {

		public Builder() {
			super(StartWork.class);
		}

		@Override
		public PrayerEvent buildPrayer(GameWorld world, Entity target) {
			StatSet stats = world.stats.getStats(target);
			// The target must have stats here, because they are read without a null check.
			if (stats.canBeAssigned && stats.assignation == null) {
				StartWork ev = new StartWork();
				ev.target = target;
				return ev;
			} else {
				return null;
			}
		}

	}

}
