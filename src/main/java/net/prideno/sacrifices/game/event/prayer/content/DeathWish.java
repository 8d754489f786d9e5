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
 * Guilty pleasure, kill!
 * The target is always the current inhabitant.
 * The other is any other villager.
 */
public class DeathWish extends PrayerEvent {

	public DeathWish() {
		super(Rarity.Epic);
	}

	@Override
	public boolean isFulfilled(GameWorld game) {
		// A null other counts as fulfilled at once.
		return other == null
				|| ComponentMappers.Death.has(other);
	}
	
	@Override
	public String translationKey() {
		return "deathwish";
	}
	
	public static class Builder extends PrayerEvent.Builder {
		
		private final static Array<Entity> tmp = new Array<Entity>();
		
		public Builder() {
			super(DeathWish.class);
		}

		@Override
		public PrayerEvent buildPrayer(GameWorld game, Entity target) {
			ImmutableArray livingVillagers = game.getEntities(Families.LivingVillager);
			// At least two living villagers are needed so that someone besides the target exists.
			if (livingVillagers.size() <= 1) {
				return null; // Cannot make a death wish if there is no victim left
			}
			
			// Choose another villager to be the other
			DeathWish death = new DeathWish();
			death.target = target;
			death.other = findTarget(livingVillagers, target);
			
			return death;
		}
		
		/**
		 * Copies the candidates, drops the actor by identity and picks one at random. tmp is
		 * static and shared, and it is cleared on each call.
		 */
		public Entity findTarget(ImmutableArray<Entity> candidates, Entity actor) {
			tmp.clear();
			tmp.addAll(candidates.toArray(Entity.class));
			tmp.removeValue(actor, true);
			return tmp.random();
		}
	}
}
