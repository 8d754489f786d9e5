/*
 * Uncommon prayer in which an adult woman who is not yet pregnant asks for a child; it succeeds
 * once the spawn system reports her as pregnant.
 */
package net.prideno.sacrifices.game.event.prayer.content;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.prayer.PrayerEvent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.Gender;

/**
 * Please god, I want to have babies!
 * The target can be any villager.
 * Must be a woman.
 */
public class GetPregnant extends PrayerEvent {
	
	public GetPregnant() {
		super(Rarity.Uncommon);
	}

	@Override
	public boolean isFulfilled(GameWorld game) {
		// A target that counts as a child ends the prayer as Neutral instead of waiting for a
		// pregnancy.
		if (game.child.isChild(target)) {
			setResult(EventResult.Neutral);
		} else {
			return game.spawn.isPregnant(target);
		}
		
		return false;
	}
	
	@Override
	public String translationKey() {
		return "getpregnant";
	}
	
	public static class Builder extends PrayerEvent.Builder {
		
		public Builder() {
			super(GetPregnant.class);
		}

		@Override
		public PrayerEvent buildPrayer(GameWorld game, Entity target) {
			// All three conditions must hold; otherwise null is returned and no prayer is created
			// for this target.
			if (!game.child.isChild(target) && 
				ComponentMappers.Gender.get(target).gender == Gender.Female &&
				!game.spawn.isPregnant(target)) {
				GetPregnant gp = new GetPregnant();
				gp.target = target;
				
				return gp;
			} else {
				return null;
			}
		}
	}
}
