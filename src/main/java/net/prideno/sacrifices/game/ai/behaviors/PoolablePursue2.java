/*
 * A poolable Pursue that steers toward a position held in its own PositionSteerable target, which
 * setTarget moves.
 */
package net.prideno.sacrifices.game.ai.behaviors;

import com.badlogic.gdx.ai.steer.behaviors.Pursue;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.physics.PositionSteerable;

public class PoolablePursue2 extends Pursue<Vector2> implements Pool.Poolable {

	public PoolablePursue2() {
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
		// Puts the prediction cap back to one second before the instance is reused.
		maxPredictionTime = 1f;
	}
}
