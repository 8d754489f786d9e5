/*
 * Builds pooled steering limiters. Every factory takes a DefaultLimiter from one shared static
 * pool, tags it with that pool and sets all four maximums. The gait variants (walk, walkSlow,
 * walkVerySlow, walkFast, run) read an entity's base limiter through its steerable component and
 * scale only the linear limits by a fixed factor, so no gait changes how fast the entity turns.
 * nominal and stop return fixed absolute values.
 */
package net.prideno.sacrifices.game.ai.limiters;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.steer.Limiter;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.physics.DefaultLimiter;
import net.prideno.sacrifices.game.physics.LimitedSteerable;
import net.prideno.sacrifices.utils.NamedPool;

public class Limiters {

	/**
	 * Single pool behind every factory here; createNew is used whenever the pool has no free
	 * instance to hand out.
	 */
	private static final Pool<DefaultLimiter> Pool = new NamedPool<DefaultLimiter>(DefaultLimiter.class) {
		@Override
		public final DefaultLimiter createNew() {
			return new DefaultLimiter();
		}
	};
	
	/**
	 * Every public factory goes through here, so each returned limiter has been given the pool it
	 * was obtained from through setPool.
	 */
	private static DefaultLimiter limiter() {
		DefaultLimiter l = Pool.obtain();
		l.setPool(Pool);
		return l;
	}

	/**
	 * All four maximums are written, so none of them carries over from an instance the pool has
	 * handed out before.
	 */
	private static DefaultLimiter limiter(float linearAcceleration, float linearSpeed, float angularAcceleration, float angularSpeed) {
		DefaultLimiter l = limiter();
		l.setMaxLinearAcceleration(linearAcceleration);
		l.setMaxLinearSpeed(linearSpeed);
		l.setMaxAngularAcceleration(angularAcceleration);
		l.setMaxAngularSpeed(angularSpeed);
		return l;
	}

	public static DefaultLimiter nominal() {
		return limiter(100, 2.5f, 300, 15);
	}

	public static DefaultLimiter walk(Entity e) {
		return walk(relativeTo(e));
	}

	/**
	 * Example: walk(nominal()) gives linear acceleration 50 and linear speed 1.25, while angular
	 * 300 and 15 are kept.
	 */
	public static DefaultLimiter walk(Limiter limiter) {
		return linear(limiter, 0.5f);
	}

	public static DefaultLimiter walkSlow(Entity e) {
		return walkSlow(relativeTo(e));
	}

	public static DefaultLimiter walkSlow(Limiter baseLimiter) {
		return linear(baseLimiter, 0.38f);
	}

	public static DefaultLimiter walkVerySlow(Entity e) {
		return walkVerySlow(relativeTo(e));
	}

	public static DefaultLimiter walkVerySlow(Limiter baseLimiter) {
		return linear(baseLimiter, 0.21f);
	}

	public static DefaultLimiter walkFast(Entity e) {
		return walkFast(relativeTo(e));
	}

	public static DefaultLimiter walkFast(Limiter baseLimiter) {
		return linear(baseLimiter, 0.6f);
	}

	public static DefaultLimiter run(Entity e) {
		return run(relativeTo(e));
	}

	public static DefaultLimiter run(Limiter baseLimiter) {
		return linear(baseLimiter, 0.95f);
	}

	public static DefaultLimiter stop() {
		// All four limits are zero.
		return limiter(0, 0, 0, 0);
	}

	// Scales linear limits only; angular limits are kept as is
	public static DefaultLimiter linear(Limiter limiter, float multiplier) {
		// The base limiter is only read. A new pooled instance holds the result. With base 100 and
		// 2.5 and multiplier 0.6, the result is 60 and 1.5.
		return limiter(limiter.getMaxLinearAcceleration() * multiplier, limiter.getMaxLinearSpeed() * multiplier,
				limiter.getMaxAngularAcceleration(), limiter.getMaxAngularSpeed());
	}

	/**
	 * A steerable that is not a LimitedSteerable makes this cast throw a ClassCastException.
	 */
	private static Limiter relativeTo(Entity e) {
		return ((LimitedSteerable) ComponentMappers.Steerable.get(e).steerable).getBaseLimiter();
	}
}
