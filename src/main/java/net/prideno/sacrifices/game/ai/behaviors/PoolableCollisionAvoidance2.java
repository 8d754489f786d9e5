/*
 * A poolable collision avoidance whose proximity is set by the caller after obtaining it and
 * cleared on reset.
 */
package net.prideno.sacrifices.game.ai.behaviors;

import com.badlogic.gdx.ai.steer.behaviors.CollisionAvoidance;
import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.physics.StaticSteerable;

public class PoolableCollisionAvoidance2 extends CollisionAvoidance<Vector2> implements Pool.Poolable {

	/**
	 * This is a shared placeholder owner that only satisfies the superclass constructor; Behaviors
	 * replaces the owner on each obtain.
	 */
	private static Steerable<Vector2> dummyInitializer = new StaticSteerable();
	
	public PoolableCollisionAvoidance2() {
		super(dummyInitializer, null);
	}

	@Override
	public void reset() {
		setOwner(null);
		setEnabled(true);
		setLimiter(null);
		setProximity(null);
	}
}
