/*
 * Halts the owner in start by resetting its steering behavior component and stopping its
 * steerable, then returns the configured status on every update. With Running it holds the owner
 * indefinitely; with Success it ends on the first update.
 */
package net.prideno.sacrifices.game.ai.tasks;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.mission.task.PooledEntityTask;
import net.prideno.sacrifices.game.mission.task.TaskStatus;
import net.prideno.sacrifices.game.physics.LimitedSteerable;
import net.prideno.sacrifices.game.physics.SteerableComponent;
import net.prideno.sacrifices.game.physics.SteeringBehaviorComponent;

public class Freeze extends PooledEntityTask {

	private TaskStatus constantStatus;

	public Freeze() {
		super();
	}

	public TaskStatus getConstantStatus() {
		return constantStatus;
	}

	public void setConstantStatus(TaskStatus constantStatus) {
		this.constantStatus = constantStatus;
	}

	@Override
	public void start() {
		Entity entity = getOwner();

		SteeringBehaviorComponent s = ComponentMappers.Steering.get(entity);
		if (s != null) {
			s.reset();
		}
		SteerableComponent t = ComponentMappers.Steerable.get(entity);
		// Requires the steerable to be a LimitedSteerable; any other type throws
		// ClassCastException here.
		if (t != null) {
			((LimitedSteerable) t.steerable).stop();
		}
	}

	@Override
	public TaskStatus update(float delta) {
		return constantStatus;
	}

	@Override
	public void reset() {
		super.reset();
		constantStatus = null;
	}
}
