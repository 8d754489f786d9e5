/*
 * Steers the owner away from a target point with the shared flee behavior. Update always reports
 * Running, so the task ends only when whatever runs it stops it.
 */
package net.prideno.sacrifices.game.ai.tasks;

import com.badlogic.gdx.ai.steer.Proximity;
import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.Vector2;

import net.prideno.sacrifices.game.ai.behaviors.Behaviors;
import net.prideno.sacrifices.game.mission.task.TaskStatus;

public class Flee extends SteeringBehaviorTask {
	private Vector2 target;

	public Vector2 getTarget() {
		return target;
	}

	public void setTarget(Vector2 target) {
		this.target = target;
	}

	@Override
	public TaskStatus update(float delta) {
		return TaskStatus.Running;
	}
	
	@Override
	protected SteeringBehavior<Vector2> buildBehavior(Steerable<Vector2> me, Proximity<Vector2> accel) {
		return Behaviors.flee(me, target, accel);
	}
	
	@Override
	public void reset() {
		super.reset();
		target = null;
	}
}
