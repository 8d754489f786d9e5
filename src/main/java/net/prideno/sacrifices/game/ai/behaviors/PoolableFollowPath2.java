/*
 * A poolable path follower. The superclass constructor needs a path, so each instance starts with
 * a shared two-point placeholder LinePath built in the static block. setWaypoints then swaps in a
 * new LinePath. reset restores the owner, limiter, arrival tuning, offset and prediction time, and
 * drops the path.
 */
package net.prideno.sacrifices.game.ai.behaviors;

import com.badlogic.gdx.ai.steer.behaviors.FollowPath;
import com.badlogic.gdx.ai.steer.utils.paths.LinePath;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class PoolableFollowPath2 extends FollowPath<Vector2, LinePath.LinePathParam> implements Pool.Poolable {

	private final static Array<Vector2> dummyVectors;
	private final static LinePath<Vector2> dummyLinePath;
	
	public PoolableFollowPath2() {
		super(null, dummyLinePath);
	}
	
	public void setWaypoints(Array<Vector2> waypoints, boolean inclusiveLast) {
		setPath(new LinePath<>(waypoints, inclusiveLast));
	}

	@Override
	public void reset() {
		setOwner(null);
		setEnabled(true);
		setLimiter(null);
		// The internal target vector belongs to the behavior and survives pooling, so it is zeroed
		// here.
		this.getInternalTargetPosition().setZero();
		super.arrivalTolerance = 0;
		super.decelerationRadius = 0;
		super.timeToTarget = 0.1f;
		// With the path nulled, setWaypoints has to run again before a recycled instance is used.
		super.path = null;
		super.pathOffset = 0;
		super.arriveEnabled = true;
		super.predictionTime =  0;
	}

	static {
		// Two points are the fewest a LinePath accepts, so this is the smallest valid placeholder
		// path.
		dummyVectors = new Array<>(2);
		dummyVectors.add(new Vector2());
		dummyVectors.add(new Vector2());
		dummyLinePath = new LinePath<>(dummyVectors, true);
	}
}
