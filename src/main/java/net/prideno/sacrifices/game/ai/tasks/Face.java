/*
 * Turns the owner's sprite toward another entity by flipping its horizontal scale once in start,
 * and update then succeeds immediately. Both entities need steerables, and the owner also needs a
 * Spriter component.
 */
package net.prideno.sacrifices.game.ai.tasks;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.mission.task.PooledEntityTask;
import net.prideno.sacrifices.game.mission.task.TaskStatus;
import net.prideno.sacrifices.game.physics.SteerableComponent;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

public class Face extends PooledEntityTask {

	/** Face target entity */
	private Entity target;

	public Entity getTarget() {
		return target;
	}

	public void setTarget(Entity target) {
		this.target = target;
	}

	@Override
	public void start() {
		if (target != null) {

			ComponentMapper<SteerableComponent> mapper = ComponentMappers.Steerable;
			Entity thisEntity = getOwner();
			SteerableComponent s = mapper.get(thisEntity);

			if (s != null) {
				Vector2 position = s.steerable.getPosition();
				SteerableComponent t = mapper.get(target);

				if (t != null) {
					Vector2 targetPosition = t.steerable.getPosition();
					SpriterPlayer player = ComponentMappers.Spriter.get(thisEntity).player;
					float scaleX = player.getScaleX();
					// The scale is flipped when it is positive and the target is to the right, or
					// negative and the target is to the left, so facing right means a negative
					// scale. Example: owner x 2, target x 5 and scale 1 become scale -1. Equal x
					// values leave the scale alone.
					if ((position.x < targetPosition.x && scaleX > 0) || (position.x > targetPosition.x && scaleX < 0)) {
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
