/*
 * Succeeds once the target entity's health reaches its maximum and keeps running until then; for
 * example, 80 of 100 stays Running.
 */
package net.prideno.sacrifices.game.ai.tasks;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.health.HealthComponent;
import net.prideno.sacrifices.game.mission.task.PooledEntityTask;
import net.prideno.sacrifices.game.mission.task.TaskStatus;

public class Build extends PooledEntityTask {

	private HealthComponent target;

	public HealthComponent getTarget() {
		return target;
	}

	public void setTarget(Entity target) {
		// An entity without a Health component leaves target null, so update fails.
		this.target = ComponentMappers.Health.get(target);
	}

	@Override
	public TaskStatus update(float delta) {
		if (target == null)
			return TaskStatus.Failure;

		return target.health >= target.maxHealth ? TaskStatus.Success : TaskStatus.Running;
	}

	@Override
	public void reset() {
		super.reset();
		target = null;
	}
}
