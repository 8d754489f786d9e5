/*
 * A poolable Seek: its target is a PositionSteerable created once per instance, setTarget moves
 * it, and reset clears the owner, limiter and target before the instance returns to its pool.
 */
package net.prideno.sacrifices.game.ai.behaviors;

import com.badlogic.gdx.ai.steer.behaviors.Seek;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.physics.PositionSteerable;

public class PoolableSeek2 extends Seek<Vector2> implements Pool.Poolable {

	public PoolableSeek2() {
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
