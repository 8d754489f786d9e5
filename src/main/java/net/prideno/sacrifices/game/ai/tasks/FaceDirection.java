/*
 * Forces the owner's sprite to a chosen horizontal orientation in start and succeeds on the first
 * update.
 */
package net.prideno.sacrifices.game.ai.tasks;

import com.badlogic.ashley.core.ComponentMapper;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.mission.task.PooledEntityTask;
import net.prideno.sacrifices.game.mission.task.TaskStatus;
import net.prideno.sacrifices.game.rendering.SpriterComponent;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

public class FaceDirection extends PooledEntityTask {

	/** Face with a positive (true) or negative (false) horizontal scale */
	private boolean positive;

	public boolean isPositive() {
		return positive;
	}

	public void setPositive(boolean positive) {
		this.positive = positive;
	}

	@Override
	public void start() {
		ComponentMapper<SpriterComponent> mapper = ComponentMappers.Spriter;
		SpriterComponent c = mapper.get(getOwner());
		if (c != null) {
			SpriterPlayer player = c.player;
			if (player != null) {
				float scaleX = player.getScaleX();
				// Flips only on a mismatch: with positive set, a scale of -1 becomes 1. A zero
				// scale is never changed.
				if (positive && scaleX < 0 || !positive && scaleX > 0) {
					player.setScaleX(-scaleX);
					// The flip time restarts only when a flip actually happened.
					c.flipTime = 0;
				}
			}
		}
	}

	@Override
	public TaskStatus update(float delta) {
		return TaskStatus.Success;
	}

	@Override
	public void reset() {
		super.reset();
		// A pooled instance defaults to negative facing.
		positive = false;
	}
}
