package net.prideno.sacrifices.game.event.prayer.content;

import com.badlogic.ashley.c.b;
import com.badlogic.ashley.core.e;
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
			// Wells are checked again on every update, so losing all wells after creation makes
			// the prayer Neutral.
			if (game.getEntities(Families.Well).a.size == 0) {
				// If there is no well, then just forget it
				setResult(EventResult.Neutral);
				return false;
			} else {
				// Fulfilled once other is on fire.
				return ComponentMappers.Fire.b(other);
			}
		}
		
		return false;
	}
	
	@Override
	public String translationKey() {
		return "fireballwish";
	}
	
	public static class Builder extends PrayerEvent.Builder {
		
		private final static Array<e> tmp = new Array<e>();
		
		public Builder() {
			super(FireballWish.class);
		}

		@Override
		public PrayerEvent buildPrayer(GameWorld game, e target) {
			FireballWish fireball = null;
			
			b wellsEntities = game.getEntities(Families.Well);
			// Creation requires at least one well and at least two living villagers.
			if (wellsEntities.a.size != 0) {
				b livingVillagers = game.getEntities(Families.LivingVillager);
				if (livingVillagers.a.size > 1) {
					// Choose a villager not yet on fire to be the other
					e otherSpecimen = findTarget(game, livingVillagers, target);
					
					// This is null when every other villager already burns, and then no prayer is
					// built.
					if (otherSpecimen != null) {
						fireball = new FireballWish();
						fireball.target = target;
						fireball.other = otherSpecimen;
					}
				}
			}
			
			return fireball;
		}
		
		public e findTarget(GameWorld game, b<e> candidates, e actor) {
			tmp.clear();
			int size = candidates.a.size;
			for (int i = 0; i < size; i++) {
				e candidate = candidates.a(i);
				// Villagers already burning are skipped so the wish is not granted at creation.
				if (candidate == actor || game.fire.isOnFire(candidate)) {
					continue;
				}
				tmp.add(candidate);
			}
			return tmp.random();
		}
	}
}
