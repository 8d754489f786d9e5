/*
 * Epic prayer in which an adult villager asks to switch gender. It is fulfilled once the gender
 * component differs from the gender the villager had when the prayer was built. That original
 * gender is not stored in a field but encoded in the duration, which the builder lowers by 3 for
 * women.
 */
package net.prideno.sacrifices.game.event.prayer.content;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.prayer.PrayerEvent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.Gender;
import net.prideno.sacrifices.game.stats.GenderComponent;

/**
 * I want to become the opposite sex.
 * The target can be any villager.
 * Cannot be child.
 */
public class ChangeSex extends PrayerEvent {

	public ChangeSex() {
		super(Rarity.Epic);
	}

	@Override
	public boolean isFulfilled(GameWorld game) {
		// A null target, a child target or a missing gender component ends the prayer as Neutral
		// instead of leaving it pending.
		if (target != null && !game.child.isChild(target)) {
			GenderComponent c = ComponentMappers.Gender.get(target);
			if (c == null) {
				setResult(EventResult.Neutral);
				return false;
			}
			
			return c.gender != originalGender();
		} else {
			setResult(EventResult.Neutral);
		}
		
		return false;
	}

	private Gender originalGender() {
		// The threshold is 15 * 60 = 900. If Epic's ordinal is 2, the base duration is 300 * 3 =
		// 900 and reads as male, while a female target gets 897.
		return this.duration >= 15f * 60f ? Gender.Male : Gender.Female;
	}
	
	@Override
	public String translationKey() {
		// The key names the gender being wished for, which is the opposite of the original one.
		return originalGender() == Gender.Male ? "changesex.female" : "changesex.male";
	}
	
	public static class Builder extends PrayerEvent.Builder {
		
		public Builder() {
			super(ChangeSex.class);
		}

		@Override
		public PrayerEvent buildPrayer(GameWorld game, Entity target) {
			ChangeSex sex = null;
			
			if (!game.child.isChild(target)) {
				sex = new ChangeSex();
				sex.target = target;
				
				// A slightly shorter duration marks the original gender as female
				if (ComponentMappers.Gender.get(target).gender == Gender.Female) {
					sex.duration -= 3f;
				}
			}
			
			return sex;
		}
	}
}
