/*
 * Applies the same facing rule as Face, but toward a fixed point: in start it flips the sprite's
 * horizontal scale when the sprite points away from the target's x, and update succeeds at once.
 */
package net.prideno.sacrifices.game.ai.tasks;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.mission.task.PooledEntityTask;
import net.prideno.sacrifices.game.mission.task.TaskStatus;
import net.prideno.sacrifices.game.physics.SteerableComponent;
import net.prideno.sacrifices.game.rendering.SpriterComponent;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

public class FacePosition extends PooledEntityTask {

	/** Face target position */
	private Vector2 target;

	public Vector2 getTarget() {
		return target;
	}

	public void setTarget(Vector2 target) {
		this.target = target;
	}

	@Override
	public void start() {
		Entity thisEntity = getOwner();

		SpriterComponent spriter = ComponentMappers.Spriter.get(thisEntity);
		if (spriter != null) {
			SteerableComponent steerable = ComponentMappers.Steerable.get(thisEntity);
			if (steerable != null) {
				SpriterPlayer player = spriter.player;
				if (player != null) {
					float scaleX = player.getScaleX();
					float x = steerable.steerable.getPosition().x;
					// Example: owner x 7, target x 3 and scale -1 flip to scale 1. Only x is
					// compared; the target's y plays no part.
					if ((x < target.x && scaleX > 0) || (x > target.x && scaleX < 0)) {
						player.setScaleX(-scaleX);
					}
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
		target = null;
	}
}
