/*
 * Moves the owner to a target point with seek steering, optionally routing through a physics path.
 * start puts an intermediate path point, or the target itself, into current, and buildBehavior
 * hands that vector to seek. update succeeds within the tolerance of the final target and reruns
 * start whenever an intermediate point is reached, so the owner hops from waypoint to waypoint.
 */
package net.prideno.sacrifices.game.ai.tasks;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.steer.Proximity;
import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.ai.behaviors.Behaviors;
import net.prideno.sacrifices.game.mission.task.TaskStatus;
import net.prideno.sacrifices.game.physics.PhysicsSystem;
import net.prideno.sacrifices.game.physics.SteerableBase;
import net.prideno.sacrifices.game.physics.SteerableComponent;

public class Go extends SteeringBehaviorTask {
	/**
	 * Per-axis distance under which a path point counts as already reached.
	 */
	private static final float StepProximityThreshold = 1f;
	/**
	 * 0.5 units, squared for comparison with dst2.
	 */
	private static final float IntermediateSquaredTolerance = 0.5f * 0.5f;
	private static final float IntermediateTolerance = 0.5f;

	/**
	 * Backing vector for setTarget(x, y). It is reused, so a later call overwrites the earlier
	 * target.
	 */
	private final Vector2 staticTarget = new Vector2();
	private final Vector2 current = new Vector2();
	private Vector2 target;
	
	private SteerableBase steerable;
	private float squaredTolerance;

	private PhysicsSystem physics;

	public Vector2 getTarget() {
		return target;
	}

	/** Use a Vector2 directly */
	public void setTarget(Vector2 target) {
		// Stores the caller's vector, so later changes to it move the goal.
		this.target = target;
	}

	/** Create a Vector2 for target */
	public void setTarget(float x, float y) {
		this.target = staticTarget.set(x, y);
	}

	@Override
	public void setOwner(Entity owner) {
		super.setOwner(owner);
		SteerableComponent s = ComponentMappers.Steerable.get(owner);
		if (s != null)
			steerable = s.steerable;
	}

	public float getSquaredTolerance() {
		return squaredTolerance;
	}

	public void setTolerance(float tolerance) {
		// Example: tolerance 2 stores 4. An owner at (0, 0) with the target at (1, 1) has squared
		// distance 2 and succeeds.
		this.squaredTolerance = tolerance * tolerance;
	}

	public void enablePhysics(PhysicsSystem physics) {
		this.physics = physics;
	}

	@Override
	public void start() {
		boolean neutralTarget = false;

		// Without physics or a steerable, the owner seeks the target directly.
		if (physics != null) {
			if (steerable != null) {
				Entity current = getOwner();
				Proximity<Vector2> proximity = physics.getCollisionProximity(current);
				setProximity(proximity);

				Vector2 position = steerable.getPosition();
				Array<Vector2> path = physics.getPath(position, target);
				// Head for the first path point that is not where we already stand
				for (int c = 0, s = path.size; c < s; c++) {
					Vector2 point = path.get(c);
					// epsilonEquals compares each axis separately: a point 0.8 off in both x and y
					// is skipped, while one 1.5 off in x is chosen.
					if (!point.epsilonEquals(position, StepProximityThreshold)) {
						this.current.set(point);
						neutralTarget = true;

						break;
					}
				}

			}
		}
		if (!neutralTarget) {
			current.set(target);
		}

		// current is filled in before super.start(); buildBehavior passes this very vector to
		// seek.
		super.start();
	}

	@Override
	public TaskStatus update(float delta) {
		if (steerable == null)
			return TaskStatus.Failure;

		Vector2 myPosition = steerable.getPosition();

		float squaredDistance = target.dst2(myPosition);
		if (squaredDistance < squaredTolerance)
			return TaskStatus.Success;
		// Replans only when current is an intermediate point, more than 0.1 off the target on some
		// axis, and the owner is within 0.5 of it.
		if (!(target.epsilonEquals(current, 0.1f)) && current.dst2(myPosition) < IntermediateSquaredTolerance) {
			// We arrived at intermediate target, so lets go again
			start();
		}
		return TaskStatus.Running;
	}
	
	@Override
	protected SteeringBehavior<Vector2> buildBehavior(Steerable<Vector2> me, Proximity<Vector2> accel) {
		return Behaviors.seek(me, current, accel);
	}
	
	@Override
	public void reset() {
		super.reset();
		staticTarget.setZero();
		current.setZero();
		target = null;
		steerable = null;
		squaredTolerance = 0;
		physics = null;
	}
}
