/*
 * A poolable Arrive whose target is a PositionSteerable built once per instance and moved by
 * setTarget. reset restores the owner, limiter and target, and sets the tolerance and radius to
 * zero and the time to target to 0.1.
 */
package net.prideno.sacrifices.game.ai.behaviors;

import com.badlogic.gdx.ai.steer.behaviors.Arrive;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.physics.PositionSteerable;

public class PoolableArrive2 extends Arrive<Vector2> implements Pool.Poolable {

	public PoolableArrive2() {
		// The owner starts as null until Behaviors assigns one.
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
		super.arrivalTolerance = 0f;
		super.decelerationRadius = 0f;
		super.timeToTarget = 0.1f;
	}
}
