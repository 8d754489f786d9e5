/*
 * Drives the owner along a list of waypoints with the shared path-following behavior and reports
 * Running on every update, so it never finishes by itself.
 */
package net.prideno.sacrifices.game.ai.tasks;

import com.badlogic.gdx.ai.steer.Proximity;
import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.game.ai.behaviors.Behaviors;
import net.prideno.sacrifices.game.mission.task.TaskStatus;

public class FollowPath extends SteeringBehaviorTask {
	private final Array<Vector2> waypoints = new Array<Vector2>();
	private boolean loop;

	public Array<Vector2> getWaypoints() {
		return waypoints;
	}

	public void setWaypoints(Array<Vector2> waypoints) {
		// Appends rather than replaces: waypoints from earlier calls remain until reset clears the
		// list.
		this.waypoints.addAll(waypoints);
	}

	public boolean isLoop() {
		return loop;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	@Override
	public TaskStatus update(float delta) {
		return TaskStatus.Running;
	}
	
	@Override
	protected SteeringBehavior<Vector2> buildBehavior(Steerable<Vector2> me, Proximity<Vector2> accel) {
		// loop is passed inverted as the third argument.
		return Behaviors.followPath(me, waypoints, !loop, accel);
	}

	@Override
	public void reset() {
		super.reset();
		waypoints.clear();
		loop = false;
	}
}
