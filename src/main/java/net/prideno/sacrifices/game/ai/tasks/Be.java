/*
 * Waits until the owner's steerable is within a tolerance of a target point, without steering it
 * anywhere. It succeeds once close enough and reports Running otherwise, and it fails if setOwner
 * found no steerable.
 */
package net.prideno.sacrifices.game.ai.tasks;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.mission.task.PooledEntityTask;
import net.prideno.sacrifices.game.mission.task.TaskStatus;
import net.prideno.sacrifices.game.physics.SteerableBase;
import net.prideno.sacrifices.game.physics.SteerableComponent;

public class Be extends PooledEntityTask {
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
	 * The argument is squared before it is stored, so setTolerance(2) stores 4, and update
	 * compares squared distances without taking a square root.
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

		// The comparison is strict: with tolerance 2, a distance of exactly 2 (squared 4) still
		// reports Running, and a zero tolerance never succeeds.
		return squaredDistance < squaredTolerance ? TaskStatus.Success : TaskStatus.Running;
	}

	@Override
	public void reset() {
		super.reset();
		target = null;
		steerable = null;
		squaredTolerance = 0;
	}
}
