/*
 * Pursues a target point with the shared pursue steering behavior and succeeds when the owner's
 * steerable comes within the tolerance of it. setOwner caches the steerable for the distance
 * check, and buildBehavior supplies the behavior to SteeringBehaviorTask.
 */
package net.prideno.sacrifices.game.ai.tasks;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.steer.Proximity;
import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.Vector2;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.ai.behaviors.Behaviors;
import net.prideno.sacrifices.game.mission.task.TaskStatus;
import net.prideno.sacrifices.game.physics.SteerableBase;
import net.prideno.sacrifices.game.physics.SteerableComponent;

public class Chase extends SteeringBehaviorTask {
	private SteerableBase steerable;
	private Vector2 target;
	private float squaredTolerance;

	public Vector2 getTarget() {
		return target;
	}

	public void setTarget(Vector2 target) {
		this.target = target;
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

	/**
	 * Stores the square of the argument: setTolerance(3) keeps 9, which update compares against
	 * the squared distance.
	 */
	public void setTolerance(float squaredTolerance) {
		this.squaredTolerance = squaredTolerance * squaredTolerance;
	}

	@Override
	public TaskStatus update(float delta) {
		if (steerable == null)
			return TaskStatus.Failure;

		Vector2 myPosition = steerable.getPosition();
		float squaredDistance = target.dst2(myPosition);

		// Example: the owner is at (0, 0) and the target at (2, 2), so the squared distance is 8,
		// which is below 9 and gives Success.
		return squaredDistance < squaredTolerance ? TaskStatus.Success : TaskStatus.Running;
	}
	
	@Override
	protected SteeringBehavior<Vector2> buildBehavior(Steerable<Vector2> me, Proximity<Vector2> accel) {
		// Hands pursue the same target vector that update uses for its distance check.
		return Behaviors.pursue(me, target, accel);
	}
	
	@Override
	public void reset() {
		super.reset();
		target = null;
		steerable = null;
		squaredTolerance = 0;
	}
}
