/*
 * Makes the owner a member of a formation while the task runs. setOwner casts the owner's
 * steerable to a formation member, and start adds it to the formation. update keeps running while
 * any slot assignment still holds the member and succeeds once none does, and end removes the
 * member again. The steering behavior arrives at the member's assigned target location.
 */
package net.prideno.sacrifices.game.ai.tasks;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.steer.Proximity;
import com.badlogic.gdx.ai.fma.Formation;
import com.badlogic.gdx.ai.fma.FormationMember;
import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.Vector2;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.ai.behaviors.Behaviors;
import net.prideno.sacrifices.game.mission.task.TaskStatus;
import net.prideno.sacrifices.game.physics.SteerableComponent;

public class JoinFormation extends SteeringBehaviorTask {
	private Formation<Vector2> formation;
	private FormationMember<Vector2> member;

	public Formation<Vector2> getFormation() {
		return formation;
	}

	public void setFormation(Formation<Vector2> formation) {
		this.formation = formation;
	}

	public FormationMember<Vector2> getMember() {
		return member;
	}

	@Override
	public void setOwner(Entity owner) {
		super.setOwner(owner);
		SteerableComponent s = ComponentMappers.Steerable.get(owner);
		if (s != null)
			member = (FormationMember<Vector2>) s.steerable;
	}

	@Override
	public void start() {
		// With no member, start does nothing: it neither starts the steering nor joins the
		// formation, and update then fails.
		if (member != null) {
			super.start();
			formation.addMember(member);
		}
	}

	@Override
	public TaskStatus update(float delta) {
		// Safety checks
		Formation<Vector2> f = formation;
		FormationMember<Vector2> m = member;

		if (f == null || m == null)
			return TaskStatus.Failure;

		// Keep running while the member still holds a slot in the formation
		for (int c = 0, n = f.getSlotAssignmentCount(); c < n; ++c) {
			if (f.getSlotAssignmentAt(c).member == m) {
				return TaskStatus.Running;
			}
		}
		// Success means the member is held by no slot, for example after being removed from the
		// formation elsewhere.
		return TaskStatus.Success;
	}

	@Override
	public void end(boolean success) {
		if (member != null) {
			// Runs on both success and failure, so a finished task leaves no member behind in the
			// formation.
			formation.removeMember(member);
		}
		super.end(success);
	}

	@Override
	protected SteeringBehavior<Vector2> buildBehavior(Steerable<Vector2> me, Proximity<Vector2> accel) {
		// Uses the position of the member's target location as the arrival point.
		return Behaviors.arrive(me, member.getTargetLocation().getPosition(), accel);
	}

	@Override
	public void reset() {
		super.reset();
		member = null;
		formation = null;
	}
}
