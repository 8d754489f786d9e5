/*
 * Prayer of a child to stop being one, at a fixed Uncommon rarity. The Builder creates it only
 * when the target is a child, and isFulfilled turns true once child status reports false for that
 * target.
 */
package net.prideno.sacrifices.game.event.prayer.content;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.prayer.PrayerEvent;
import net.prideno.sacrifices.game.rarity.Rarity;

public class MakeMeOlder extends PrayerEvent {

	public MakeMeOlder() {
		super(Rarity.Uncommon);
	}

	@Override
	public boolean isFulfilled(GameWorld world) {
		return !world.child.isChild(target);
	}

	@Override
	public String translationKey() {
		return "makemeolder";
	}

	public static class Builder extends PrayerEvent.Builder {

		public Builder() {
			super(MakeMeOlder.class);
		}

		@Override
		public PrayerEvent buildPrayer(GameWorld world, Entity target) {
			// A target that is not a child gets null, so no prayer is offered.
			if (world.child.isChild(target)) {
				MakeMeOlder ev = new MakeMeOlder();
				ev.target = target;
				return ev;
			} else {
				return null;
			}
		}

	}

}
