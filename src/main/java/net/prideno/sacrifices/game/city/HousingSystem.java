/*
 * Keeps every living villager assigned to a house with room. Each house's HousingComponent
 * dwellers array is the stored record, and a dweller-to-house map serves as a lookup that is
 * rebuilt on each buffered update. updateBuffered first trims overflowing and null entries and
 * maps the remaining dwellers. It then gathers unmapped villagers as homeless, fills free spots in
 * house order and raises a Homeless notification for anyone left over. Between updates, the entity
 * listener, forceIntoSameHouse and the private add and remove helpers edit the arrays and the map
 * together so that queries stay consistent. getDwellers and getNeighbours share one scratch array,
 * so each call overwrites the previous result.
 */
package net.prideno.sacrifices.game.city;

import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Iterator;

import net.prideno.sacrifices.game.BufferedFastForwardableSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.notification.NotificationBuilder;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.notification.NotificationWeight;

public class HousingSystem extends BufferedFastForwardableSystem {

	private final ImmutableArray<Entity> houses, characters;
	private final EntityListener villagerListener;

	/**
	 * Villagers with no house after the last update; entries are popped as they get housed, so the
	 * array ends up holding only those still unhoused.
	 */
	private final Array<Entity> homeless = new Array<Entity>();
	/**
	 * Maps each dweller to its house and must change together with the dwellers arrays, because
	 * hasHouse, getHouse and removeFromHouse read only this map.
	 */
	private final ObjectMap<Entity, Entity> reverseHousingCache = new ObjectMap<Entity, Entity>();
	private final Array<Entity> tmp = new Array<Entity>();

	public HousingSystem(final GameWorld game, final float bufferLength) {
		super(game, bufferLength);

		houses = game.getEntities(Families.Housing);
		characters = game.getEntities(Families.LivingVillager);
		villagerListener = new EntityListener() {
			@Override
			public void entityAdded(Entity entity) {
			}

			@Override
			public void entityRemoved(Entity entity) {
				// A villager leaving the living-villager family has its spot freed, except while
				// game.disposing is set.
				if (!game.disposing) {
					removeFromHouse(entity);
				}
			}
		};
	}

	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);

		engine.addEntityListener(Families.LivingVillager, 0, villagerListener);
	}

	@Override
	public void removedFromEngine(Engine engine) {
		engine.removeEntityListener(villagerListener);

		super.removedFromEngine(engine);
	}

	@Override
	public void updateBuffered(final float delta) {

		// clear
		reverseHousingCache.clear();
		homeless.clear();

		// Check current housings
		for (Entity house : houses) {
			Array<Entity> dwellers = ComponentMappers.Housing.get(house).dwellers;
			int capacity = ComponentMappers.Housing.get(house).capacity;
			// Walks backwards so that removeIndex does not shift entries still to be visited.
			// Example: capacity 3 and dwellers [A, null, B, C]; index 3 is dropped as overflow, B
			// is mapped, the null at index 1 is removed and A is mapped, leaving [A, B].
			for (int i = dwellers.size - 1; i >= 0; --i) {
				if (i >= capacity) {
					// The capacity has changed, there is an overflow
					// How? No idea
					// Remove the overflowing dweller (or the null dweller)
					dwellers.removeIndex(i);
					continue;
				}
				Entity dwell = dwellers.get(i);
				if (dwell == null) {
					// Weird situation, but anyway
					dwellers.removeIndex(i);
				} else {
					// As expected
					reverseHousingCache.put(dwell, house);
				}
			}
		}

		// Checked dwellers will be ignored
		// Only consider living, non-dweller villagers
		for (Entity character : characters) {
			if (!reverseHousingCache.containsKey(character)) {
				homeless.add(character);
			}
		}

		// Shortcut
		int homelesses = homeless.size;
		if (homelesses > 0) {
			// Homelesses to find a home for

			outer:
			// Assign dwellers to available places
			for (Entity house : houses) {
				int capacity = ComponentMappers.Housing.get(house).capacity;
				int housedDwellers = ComponentMappers.Housing.get(house).dwellers.size;
				// Example: capacity 4 with 2 dwellers gives 2 spots, so with 5 homeless two are
				// housed here and 3 carry on to the next house.
				int availableSpots = capacity - housedDwellers; // we checked that there is no overflowing dwellers

				for (int i = 0; i < availableSpots; ++i) {
					// pop takes from the end, so the last-listed homeless are housed first and
					// homeless is left holding exactly those still without a place, which
					// isEveryoneHoused and the notification loop rely on.
					addToHouse(homeless.pop(), house);

					if (--homelesses == 0) {
						// No more homeless
						break outer;
					}
				}
			}
		}

		if (homelesses > 0) {
			// Some homeless couldn't be housed, there doesn't seem to be enough place
			// Create notification for all of them
			for (Entity homeless : homeless) {
				game.notification.updateOrSubmitNotification(
					NotificationBuilder.begin(NotificationType.Homeless)
					.weight(NotificationWeight.Medium)
					.target(homeless)
					.scope(NotificationScope.LocalPermanent).scope(NotificationScope.GlobalTemporary)
					.end());
			}
		}
	}

	public boolean hasHouse(Entity entity) {
		return reverseHousingCache.containsKey(entity);
	}

	public Entity getHouse(Entity entity) {
		return reverseHousingCache.get(entity);
	}

	/**
	 * Returns the shared tmp array, which is valid only until the next getDwellers or
	 * getNeighbours call; copy it to keep it.
	 */
	public Array<Entity> getDwellers(Entity house) {
		tmp.clear();

		Array<Entity> dwellers = ComponentMappers.Housing.get(house).dwellers;

		for (Entity dweller : dwellers) {
			if (dweller != null) {
				tmp.add(dweller);
			}
		}

		return tmp;
	}

	public Array<Entity> getNeighbours(Entity entity) {
		tmp.clear();

		Entity house = getHouse(entity);
		if (house != null) {
			Array<Entity> dwellers = ComponentMappers.Housing.get(house).dwellers;
			for (Entity dweller : dwellers) {
				if (dweller != null && dweller != entity) {
					tmp.add(dweller);
				}
			}
		}

		return tmp;
	}

	public boolean isEveryoneHoused() {
		return homeless.size == 0;
	}

	/**
	 * Moves target into the initiator's house and returns that house, or null if the initiator has
	 * none. forcedOut ends up as the last dweller other than the initiator, unless a null slot is
	 * met first. That dweller is evicted and placed in another house with room; if none has room,
	 * it stays unhoused until the next update's homeless pass.
	 */
	public Entity forceIntoSameHouse(Entity initiator, Entity target) {

		Entity newHouse = null;
		Entity housingForcedIn = reverseHousingCache.get(initiator);
		if (housingForcedIn != null) {
			// Initiator has managed to find a housing place

			Entity forcedOut = null;
			Iterator<Entity> it = ComponentMappers.Housing.get(housingForcedIn).dwellers.iterator();
			while (it.hasNext()) {
				Entity dweller = it.next();

				if (dweller == initiator) {
					continue;
				}

				if (dweller == null) {
					// A free spot: nobody has to leave
					forcedOut = null;
					break;
				}

				forcedOut = dweller;
			}

			if (forcedOut != null) {
				removeFromHouse(forcedOut);
				tryFindHouse(forcedOut, housingForcedIn);
			}

			// Target leaves its current house, if any, before joining; addToHouse refuses silently
			// if the house is still full.
			removeFromHouse(target);
			addToHouse(target, housingForcedIn);

			newHouse = housingForcedIn;
		}

		return newHouse;
	}

	private boolean removeFromHouse(Entity dweller) {
		Entity house = reverseHousingCache.remove(dweller);
		if (house != null) {
			Array<Entity> dwellers = ComponentMappers.Housing.get(house).dwellers;
			dwellers.removeValue(dweller, false);
			return true;
		}
		return false;
	}

	private boolean addToHouse(Entity dweller, Entity house) {
		HousingComponent comp = ComponentMappers.Housing.get(house);
		// Uses == and relies on updateBuffered having trimmed any dwellers beyond capacity.
		if (comp.dwellers.size == comp.capacity) {
			return false;
		}

		comp.dwellers.add(dweller);
		reverseHousingCache.put(dweller, house);
		return true;
	}

	/**
	 * Houses the dweller in the first house other than forbiddenHouse that has a free spot;
	 * returns false and leaves it unhoused if no such house exists.
	 */
	private boolean tryFindHouse(Entity dweller, Entity forbiddenHouse) {
		// Active or vacant? Hmm
		for (Entity house : houses) {
			if (house == forbiddenHouse) {
				continue;
			}
			HousingComponent comp = ComponentMappers.Housing.get(house);
			int availableSpots = comp.capacity - comp.dwellers.size;
			if (availableSpots > 0) {
				addToHouse(dweller, house);
				return true;
			}
		}
		return false;
	}
}
