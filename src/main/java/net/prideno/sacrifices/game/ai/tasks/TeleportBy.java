/*
 * Shifts the owner's steerable position by (x, y) once, when started, then reports success on the
 * first update. Being pooled, it is reset to a zero offset before reuse.
 */
package net.prideno.sacrifices.game.ai.tasks;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.mission.task.PooledEntityTask;
import net.prideno.sacrifices.game.mission.task.TaskStatus;
import net.prideno.sacrifices.game.physics.LimitedSteerable;
import net.prideno.sacrifices.game.physics.SteerableComponent;

/**
 * Moves the owner at once by an offset (x, y) when started, then succeeds.
 */
public class TeleportBy extends PooledEntityTask {

	private float x;
	private float y;

	public TeleportBy() {
		super();
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	@Override
	public void start() {
		// An owner without a steerable component is left unmoved, and the task still succeeds; a
		// steerable that is not a LimitedSteerable throws ClassCastException.
		SteerableComponent comp = ComponentMappers.Steerable.get(getOwner());
		if (comp != null) {
			((LimitedSteerable) comp.steerable).getEvolvingPosition().add(x, y);
		}
	}

	@Override
	public TaskStatus update(float delta) {
		return TaskStatus.Success;
	}

	@Override
	public void reset() {
		super.reset();
		x = 0f;
		y = 0f;
	}
}
