/*
 * Offers a prayer to cure a Disease whose seriousness follows the prayer's rarity, and counts it
 * fulfilled once the target no longer has that disease. The Builder creates the event only while
 * such a disease is present, and it stores level on the event. isFulfilled and translationKey both
 * pass level through rarityToSeriousness, so the builder check, the fulfilment check and the text
 * all use the same seriousness.
 */
package net.prideno.sacrifices.game.event.prayer.content;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.affliction.AfflictionSeriousness;
import net.prideno.sacrifices.game.affliction.AfflictionType;
import net.prideno.sacrifices.game.event.prayer.PrayerEvent;
import net.prideno.sacrifices.game.rarity.Rarity;

public class Healing extends PrayerEvent {

	@Override
	public boolean isFulfilled(GameWorld world) {
		return !world.affliction.hasAffliction(target, AfflictionType.Disease, rarityToSeriousness(level));
	}
	
	/**
	 * Uncommon maps to Serious and Epic to Permanent, and every other rarity falls to Weak; a null
	 * rarity throws NullPointerException from the switch.
	 */
	static AfflictionSeriousness rarityToSeriousness(Rarity rarity) {
		final AfflictionSeriousness seriousness;
		
		switch (rarity) {
			case Uncommon: seriousness = AfflictionSeriousness.Serious; break;
			case Epic: seriousness = AfflictionSeriousness.Permanent; break;
			default: seriousness = AfflictionSeriousness.Weak; break;
		}
		
		return seriousness;
	}

	@Override
	public String translationKey() {
		return "healing." + rarityToSeriousness(level).translationKey();
	}

	public static class Builder extends PrayerEvent.Builder {
		private final Rarity level;

		public Builder(Rarity level) {
			super(Healing.class);
			this.level = level;
		}

		@Override
		public PrayerEvent buildPrayer(GameWorld world, Entity target) {
			if (world.affliction.hasAffliction(target, AfflictionType.Disease, rarityToSeriousness(level))) {
				Healing ev = new Healing();
				// Rarer prayers last longer: a rarity with ordinal 2 triples the inherited
				// duration.
				ev.duration *= (level.ordinal() + 1);
				ev.target = target;
				ev.level = level;
				return ev;
			} else {
				return null;
			}
		}

	}

}
