/*
 * Prayer of an assigned villager to be released from its assignation. The Builder creates it only
 * while an assignation exists, and isFulfilled reports true once that assignation is cleared.
 */
package net.prideno.sacrifices.game.event.prayer.content;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.prayer.PrayerEvent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;

public class StopWork extends PrayerEvent {

	public StopWork() {
		super(Rarity.Common);
	}

	@Override
	public boolean isFulfilled(GameWorld world) {
		StatSet stats = world.stats.getStats(target);
		// Missing stats give false without setting a result, so the prayer stays open.
		return stats != null && stats.assignation == null;
	}

	@Override
	public String translationKey() {
		return "stopwork";
	}

	public static class Builder extends PrayerEvent.Builder {

		public Builder() {
			super(StopWork.class);
		}

		@Override
		public PrayerEvent buildPrayer(GameWorld world, Entity target) {
			StatSet stats = world.stats.getStats(target);
			// The target must have stats here, because they are read directly.
			if (stats.assignation != null) {
				StopWork ev = new StopWork();
				ev.target = target;
				return ev;
			} else {
				return null;
			}
		}

	}

}
