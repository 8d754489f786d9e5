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
 * The other is a house owner.
 */
public class DestructionWish extends PrayerEvent {

	public DestructionWish() {
		super(Rarity.Uncommon);
	}

	@Override
	public boolean isFulfilled(GameWorld game) {
		Entity house;
		// The prayer becomes Neutral when other is null, other has no house, or the house fails
		// the Building check.
		if (other == null || (house = game.housing.getHouse(other)) == null || !ComponentMappers.Building.has(house)) {
			// If there is no victim or the house does not exist any more, then it's over
			setResult(EventResult.Neutral);
		} else {
			// The Fire check is made on the house of other.
			return ComponentMappers.Fire.has(house);
		}
		
		return false;
	}
	
	@Override
	public String translationKey() {
		return "destructionwish";
	}
	
	public static class Builder extends PrayerEvent.Builder {
		
		private final static Array<Entity> tmp = new Array<Entity>();
		
		public Builder() {
			super(DestructionWish.class);
		}

		@Override
		public PrayerEvent buildPrayer(GameWorld game, Entity target) {
			ImmutableArray livingVillagers = game.getEntities(Families.LivingVillager);
			// At least two living villagers are needed so that another can be chosen.
			if (livingVillagers.size() <= 1) {
				return null; // Cannot make a destruction wish if there is no victim left
			}
			
			DestructionWish dw = new DestructionWish();
			dw.target = target;
			// This may be null when no other villager has a house. isFulfilled then settles the
			// prayer as Neutral.
			dw.other = findTarget(game, livingVillagers, target);
			
			return dw;
		}
		
		/**
		 * Keeps only villagers other than the actor that have a house. An empty list makes the
		 * random pick null.
		 */
		public Entity findTarget(GameWorld game, ImmutableArray<Entity> candidates, Entity actor) {
			tmp.clear();
			int size = candidates.size();
			for (int i = 0; i < size; i++) {
				Entity candidate = candidates.get(i);
				if (candidate == actor || !game.housing.hasHouse(candidate)) {
					continue;
				}
				tmp.add(candidate);
			}
			return tmp.random();
		}
	}
}
