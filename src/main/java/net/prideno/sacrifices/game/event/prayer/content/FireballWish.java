/*
 * Uncommon prayer in which the target wishes another living villager to catch fire. The builder
 * creates it only when a well exists and some other villager is not already burning. While it
 * runs, it stays pending until the chosen villager has a fire component. It turns Neutral if there
 * is no victim or if every well is gone.
 */
package net.prideno.sacrifices.game.event.prayer.content;

import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.prayer.PrayerEvent;
import net.prideno.sacrifices.game.rarity.Rarity;

/**
 * Seal them in fire!
 * The target is always the current inhabitant.
 * The other is a villager that is not on fire yet.
 */
public class FireballWish extends PrayerEvent {

	public FireballWish() {
		super(Rarity.Uncommon);
	}

	@Override
	public boolean isFulfilled(GameWorld game) {
		if (other == null) {
			setResult(EventResult.Neutral);
		} else {
			// This is checked on every update, so losing the last well after the prayer has
			// started cancels it as Neutral.
			if (game.getEntities(Families.Well).size() == 0) {
				// If there is no well, then just forget it
				setResult(EventResult.Neutral);
				return false;
			} else {
				return ComponentMappers.Fire.has(other);
			}
		}
		
		return false;
	}
	
	@Override
	public String translationKey() {
		return "fireballwish";
	}
	
	public static class Builder extends PrayerEvent.Builder {
		
		/**
		 * Static scratch list reused across calls and across builder instances; findTarget clears
		 * it before filling it.
		 */
		private final static Array<Entity> tmp = new Array<Entity>();
		
		public Builder() {
			super(FireballWish.class);
		}

		@Override
		public PrayerEvent buildPrayer(GameWorld game, Entity target) {
			FireballWish fireball = null;
			
			ImmutableArray wellsEntities = game.getEntities(Families.Well);
			if (wellsEntities.size() != 0) {
				ImmutableArray livingVillagers = game.getEntities(Families.LivingVillager);
				// At least two living villagers are needed, because the target itself can never be
				// chosen as the victim.
				if (livingVillagers.size() > 1) {
					// Choose a villager not yet on fire to be the other
					Entity otherSpecimen = findTarget(game, livingVillagers, target);
					
					if (otherSpecimen != null) {
						fireball = new FireballWish();
						fireball.target = target;
						fireball.other = otherSpecimen;
					}
				}
			}
			
			return fireball;
		}
		
		public Entity findTarget(GameWorld game, ImmutableArray<Entity> candidates, Entity actor) {
			tmp.clear();
			int size = candidates.size();
			for (int i = 0; i < size; i++) {
				Entity candidate = candidates.get(i);
				if (candidate == actor || game.fire.isOnFire(candidate)) {
					continue;
				}
				tmp.add(candidate);
			}
			// libGDX Array.random returns null when the array is empty, for example when every
			// other villager is already burning, and buildPrayer then returns null.
			return tmp.random();
		}
	}
}
