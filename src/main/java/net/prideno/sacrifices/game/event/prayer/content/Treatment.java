/*
 * Offers a prayer to heal an Injury whose seriousness follows the prayer's rarity, and counts it
 * fulfilled once the target no longer has that injury. The Builder creates the event only while
 * such an injury exists and copies level onto it. isFulfilled and translationKey feed level
 * through rarityToSeriousness, so the check and the text agree. Duration keeps the inherited
 * value.
 */
package net.prideno.sacrifices.game.event.prayer.content;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.affliction.AfflictionSeriousness;
import net.prideno.sacrifices.game.affliction.AfflictionType;
import net.prideno.sacrifices.game.event.prayer.PrayerEvent;
import net.prideno.sacrifices.game.rarity.Rarity;

public class Treatment extends PrayerEvent {

	@Override
	public boolean isFulfilled(GameWorld world) {
		final boolean hasAffliction = world.affliction.hasAffliction(target, AfflictionType.Injury, rarityToSeriousness(level));
		return !hasAffliction;
	}
	
	static AfflictionSeriousness rarityToSeriousness(Rarity rarity) {
		final AfflictionSeriousness seriousness;
		
		// Uncommon is Serious and Epic is Permanent, and all other rarities are Weak; a null
		// rarity throws NullPointerException from the switch.
		switch (rarity) {
			case Uncommon: seriousness = AfflictionSeriousness.Serious; break;
			case Epic: seriousness = AfflictionSeriousness.Permanent; break;
			default: seriousness = AfflictionSeriousness.Weak; break;
		}
		
		return seriousness;
	}

	@Override
	public String translationKey() {
		// The key is "treatment." followed by the seriousness's own key.
		return "treatment." + rarityToSeriousness(level).translationKey();
	}

	public static class Builder extends PrayerEvent.Builder {
		private final Rarity level;

		public Builder(Rarity level) {
			super(Treatment.class);
			this.level = level;
		}

		@Override
		public PrayerEvent buildPrayer(GameWorld world, Entity target) {
			if (world.affliction.hasAffliction(target, AfflictionType.Injury, rarityToSeriousness(level))) {
				Treatment ev = new Treatment();
				ev.target = target;
				ev.level = level;
				return ev;
			} else {
				return null;
			}
		}

	}
}
