/*
 * One cell of the space partition, holding its bounds, its visibility and two parallel lists in
 * which index i pairs an entity with its steerable.
 */
package net.prideno.sacrifices.game.physics;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

public class SpaceAnalyzerSector {
	// Visibility
	boolean visible;
	// Bounds
	final Rectangle bounds = new Rectangle();
	// Representation
	final Array<SteerableBase> steerables = new Array<>();
	final Array<Entity> entities = new Array<>();

	/**
	 * Both lists grow together, which keeps their indices aligned.
	 */
	void add(Entity entity, SteerableBase steerable) {
		steerables.add(steerable);
		entities.add(entity);
	}

	void remove(Entity entity) {
		Array<Entity> ents = entities;
		Array<SteerableBase> stees = steerables;
		// Scanning backwards lets removeIndex run without skipping elements, and every occurrence
		// of the entity is removed from both lists.
		for (int i = ents.size - 1; i >= 0; i--) {
			if (ents.get(i) == entity) {
				stees.removeIndex(i);
				ents.removeIndex(i);
			}
		}
	}

}
