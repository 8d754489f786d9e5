/*
 * A poolable Flee; the point to flee from lives in a PositionSteerable target that is created once
 * per instance and moved by setTarget.
 */
package net.prideno.sacrifices.game.ai.behaviors;

import com.badlogic.gdx.ai.steer.behaviors.Flee;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.physics.PositionSteerable;

public class PoolableFlee2 extends Flee<Vector2> implements Pool.Poolable {

	/**
	 * The owner is null until Behaviors assigns one after taking the instance from the pool.
	 */
	public PoolableFlee2() {
		super(null, new PositionSteerable());
	}

	public void setTarget(Vector2 target) {
		((PositionSteerable) this.target).setPosition(target);
	}

	@Override
	public void reset() {
		setOwner(null);
		setEnabled(true);
		setLimiter(null);
		((PositionSteerable) this.target).setPosition(null);
	}
}
