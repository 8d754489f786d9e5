/*
 * Builds pooled 2D steering behaviors for characters. Each public factory takes an instance from
 * its class pool, sets the owner and target, then hands it to prioritize. When a proximity is
 * given, prioritize wraps the behavior in a pooled priority steering whose first child is
 * collision avoidance; otherwise the behavior is returned on its own. The static block registers
 * one pool per behavior class and runs on class initialization, so it always comes before any
 * factory call.
 */
package net.prideno.sacrifices.game.ai.behaviors;

import com.badlogic.gdx.ai.steer.Proximity;
import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;

import net.prideno.sacrifices.utils.NamedPool;

public class Behaviors {

	/**
	 * Obtains an instance from the pool that the static block registered for klass, building a new
	 * one only when that pool is empty.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends SteeringBehavior<Vector2>> T behavior(Class<T> klass) {
		return (T) Pools.get(klass).obtain();
	}

	/**
	 * The owner must be set on every obtain, because each class's reset sets it back to null when
	 * the instance returns to its pool.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends SteeringBehavior<Vector2>> T behavior(Class<T> klass, Steerable<Vector2> owner) {
		SteeringBehavior<Vector2> s = behavior(klass);
		s.setOwner(owner);
		return (T) s;
	}

	public static SteeringBehavior<Vector2> seek(Steerable<Vector2> character, Vector2 target, Proximity<Vector2> proximity) {
		PoolableSeek2 seek = behavior(PoolableSeek2.class, character);
		// The target vector is passed to the behavior's own position holder, not used as the
		// behavior's target directly.
		seek.setTarget(target);
		return prioritize(character, seek, proximity);
	}

	public static SteeringBehavior<Vector2> pursue(Steerable<Vector2> chaser, Vector2 target, Proximity<Vector2> proximity) {
		PoolablePursue2 pursue = behavior(PoolablePursue2.class, chaser);
		pursue.setTarget(target);
		return prioritize(chaser, pursue, proximity);
	}

	public static SteeringBehavior<Vector2> arrive(Steerable<Vector2> character, Vector2 target, Proximity<Vector2> proximity) {
		PoolableArrive2 arrive = behavior(PoolableArrive2.class, character);
		// Stops within 0.1 units of the target and starts slowing 1.5 units away; these replace
		// the zeros that reset leaves behind.
		arrive.setArrivalTolerance(.1f);
		arrive.setDecelerationRadius(1.5f);
		arrive.setTarget(target);
		return prioritize(character, arrive, proximity);
	}

	public static SteeringBehavior<Vector2> followPath(Steerable<Vector2> traveler, Array<Vector2> waypoints, boolean loop, Proximity<Vector2> proximity) {
		PoolableFollowPath2 followPath = behavior(PoolableFollowPath2.class, traveler);
		// loop goes straight through as the second LinePath constructor argument, and a new path
		// is built on every call.
		followPath.setWaypoints(waypoints, loop);
		return prioritize(traveler, followPath, proximity);
	}

	public static SteeringBehavior<Vector2> flee(Steerable<Vector2> fleeing, Vector2 pursuer, Proximity<Vector2> proximity) {
		PoolableFlee2 flee = behavior(PoolableFlee2.class, fleeing);
		flee.setTarget(pursuer);
		return prioritize(fleeing, flee, proximity);
	}

	/**
	 * Priority steering takes the first child that yields nonzero acceleration, so avoidance,
	 * added first, overrides sub whenever a collision is coming. Otherwise sub steers. Both
	 * children go back to their pools when the priority instance is reset.
	 */
	private static SteeringBehavior<Vector2> prioritize(Steerable<Vector2> character, SteeringBehavior<Vector2> sub, Proximity<Vector2> proximity) {
		if (proximity != null) {
			PoolablePrioritySteering2 priority = behavior(PoolablePrioritySteering2.class, character);
			PoolableCollisionAvoidance2 avoid = behavior(PoolableCollisionAvoidance2.class, character);
			avoid.setProximity(proximity);

			priority.add(avoid);
			priority.add(sub);
			return priority;
		}
		else return sub;
	}

	static {
		// Poolables
		Pools.set(PoolableArrive2.class, new NamedPool<PoolableArrive2>(PoolableArrive2.class) {
			// createNew runs only when the pool has no free instance to hand out.
			@Override
			public final PoolableArrive2 createNew() {
				return new PoolableArrive2();
			}
		});
		Pools.set(PoolableCollisionAvoidance2.class, new NamedPool<PoolableCollisionAvoidance2>(PoolableCollisionAvoidance2.class) {
			@Override
			public final PoolableCollisionAvoidance2 createNew() {
				return new PoolableCollisionAvoidance2();
			}
		});
		Pools.set(PoolableFlee2.class, new NamedPool<PoolableFlee2>(PoolableFlee2.class) {
			@Override
			public final PoolableFlee2 createNew() {
				return new PoolableFlee2();
			}
		});
		Pools.set(PoolableFollowPath2.class, new NamedPool<PoolableFollowPath2>(PoolableFollowPath2.class) {
			@Override
			public final PoolableFollowPath2 createNew() {
				return new PoolableFollowPath2();
			}
		});
		Pools.set(PoolablePrioritySteering2.class, new NamedPool<PoolablePrioritySteering2>(PoolablePrioritySteering2.class) {
			@Override
			public final PoolablePrioritySteering2 createNew() {
				return new PoolablePrioritySteering2();
			}
		});
		Pools.set(PoolablePursue2.class, new NamedPool<PoolablePursue2>(PoolablePursue2.class) {
			@Override
			public final PoolablePursue2 createNew() {
				return new PoolablePursue2();
			}
		});
		Pools.set(PoolableSeek2.class, new NamedPool<PoolableSeek2>(PoolableSeek2.class) {
			@Override
			public final PoolableSeek2 createNew() {
				return new PoolableSeek2();
			}
		});
	}
}
