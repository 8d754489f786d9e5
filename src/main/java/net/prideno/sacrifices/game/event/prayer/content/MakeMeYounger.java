/*
 * Prayer of a villager who is not a child to become one, at a fixed Uncommon rarity. The Builder
 * returns null for children, and isFulfilled turns true once child status reports true for the
 * target.
 */
package net.prideno.sacrifices.game.event.prayer.content;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.prayer.PrayerEvent;
import net.prideno.sacrifices.game.rarity.Rarity;

public class MakeMeYounger extends PrayerEvent {

	public MakeMeYounger() {
		super(Rarity.Uncommon);
	}

	@Override
	public boolean isFulfilled(GameWorld world) {
		return world.child.isChild(target);
	}

	@Override
	public String translationKey() {
		return "makemeyounger";
	}

	public static class Builder extends PrayerEvent.Builder {

		public Builder() {
			super(MakeMeYounger.class);
		}

		@Override
		public PrayerEvent buildPrayer(GameWorld world, Entity target) {
			if (world.child.isChild(target)) {
				return null;
			} else {
				MakeMeYounger ev = new MakeMeYounger();
				ev.target = target;
				return ev;
			}
		}

	}

}
