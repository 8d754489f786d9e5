/*
 * Base for sources of random events that EventSystem updates on its pool interval. Subclasses draw
 * a rarity with eventRarity and pick an event by offering the game world and an entity to a set of
 * builders in shuffled order. A builder returns null when it has nothing to offer, and null comes
 * back when none of them produces an event.
 */
package net.prideno.sacrifices.game.event;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.utils.collection.CollectionUtils;
import net.prideno.sacrifices.utils.collection.ShuffledIterable;

public abstract class EventPool {

	public static interface EventBuilder {
		public Event build(GameWorld gameWorld, Entity entity);
	}

	/**
	 * Repetition weights the draw with 12 Common, 7 Uncommon and 1 Epic out of 20, which under a
	 * uniform pick gives 60%, 35% and 5%.
	 */
	private static final Rarity[] EventRarities = {Rarity.Common, Rarity.Common, Rarity.Common, Rarity.Common, Rarity.Common, Rarity.Common, Rarity.Common, Rarity.Common, Rarity.Common, Rarity.Common, Rarity.Common, Rarity.Common, Rarity.Uncommon, Rarity.Uncommon, Rarity.Uncommon, Rarity.Uncommon, Rarity.Uncommon, Rarity.Uncommon, Rarity.Uncommon, Rarity.Epic};

	public abstract void update(GameWorld gameWorld, EventSystem eventSystem, float deltaTime);

	protected static final Rarity eventRarity() {
		return CollectionUtils.randomElement(EventRarities);
	}

	//
	// Pick and return the first event built by the given builders, tried in random order
	//
	
	protected static Event random(EventBuilder[] builders, GameWorld gameWorld, Entity entity) {
		// A fresh copy is shuffled on each call, so the caller's array keeps its order.
		ShuffledIterable<EventBuilder> shuffled = new ShuffledIterable<>();
		shuffled.items.addAll(builders);
		shuffled.items.shuffle();

		return buildFirst(shuffled, gameWorld, entity);
	}

	protected static Event random(Array<EventBuilder> builders, GameWorld gameWorld, Entity entity) {
		ShuffledIterable<EventBuilder> shuffled = new ShuffledIterable<>();
		shuffled.items.addAll(builders);
		shuffled.items.shuffle();

		return buildFirst(shuffled, gameWorld, entity);
	}

	private static Event buildFirst(Iterable<EventBuilder> builders, GameWorld gameWorld, Entity entity) {
		for (EventBuilder builder : builders) {
			Event event = builder.build(gameWorld, entity);
			if (event != null) {
				return event;
			}
		}
		return null;
	}
}
