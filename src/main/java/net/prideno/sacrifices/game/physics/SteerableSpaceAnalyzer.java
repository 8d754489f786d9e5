/*
 * Declares a spatial lookup over entities. Entities are registered with add and a
 * SpaceAnalyzerEntityType and dropped with remove. refresh takes a rectangular area and a bounding
 * radius, and getSectors exposes the sectors. The find methods take a position or an entity, a
 * range or distance, and a Predicate matcher. They return a single entity, an Array of entities or
 * an Array of steerables.
 */
package net.prideno.sacrifices.game.physics;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Predicate;

public interface SteerableSpaceAnalyzer {

	public abstract void resetSectorsVisibility(boolean visible);

	public abstract void add(Entity entity, SpaceAnalyzerEntityType type);

	public abstract void remove(Entity entity);

	public abstract SpaceAnalyzerSector[] getSectors();

	/** Returns the closest entity to the given one */
	public abstract Entity findClosestEntity(Entity entity, Predicate<Entity> matcher);
	
	/**
	 * Only this one takes a plain position and has no 2 suffix; its siblings come as position and
	 * entity overloads.
	 */
	public abstract Entity findSomeEntityInRange(Vector2 position, float range, Predicate<Entity> matcher);
	public abstract Entity findSomeEntityInRange2(Vector2 position, float range, Predicate<Entity> matcher);
	public abstract Entity findSomeEntityInRange2(Entity entity, float range, Predicate<Entity> matcher);
	
	public abstract Entity findClosestEntityInRange2(Entity entity, float range, Predicate<Entity> matcher);
	public abstract Array<Entity> findEntitiesInRange2(Entity entity, float range, Predicate<Entity> matcher);
	
	/** Returns steerables in range */
	public abstract Array<SteerableBase> findSteerablesInRange2(Vector2 position, float range, Predicate<Entity> matcher);
	
	/** Returns local steerables detected in distance */
	public abstract Array<SteerableBase> findLocalSteerablesInDistance(Entity creature, float distance);

	public abstract void refresh(Rectangle area, float steerableBoundingRadius);

}
