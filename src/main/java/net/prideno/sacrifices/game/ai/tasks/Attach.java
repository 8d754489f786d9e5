/*
 * Keeps the owner glued to a target entity: setOwner caches the owner's steerable, setTarget
 * caches the target's position vector and animator, and each update writes the target position
 * plus an offset into the owner. The horizontal offset is multiplied by the target's horizontal
 * scale, so it mirrors when the target flips. Update reports Running every frame and fails only
 * when a cached value is missing.
 */
package net.prideno.sacrifices.game.ai.tasks;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.mission.task.PooledEntityTask;
import net.prideno.sacrifices.game.mission.task.TaskStatus;
import net.prideno.sacrifices.game.physics.LimitedSteerable;
import net.prideno.sacrifices.game.physics.SteerableComponent;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

public class Attach extends PooledEntityTask {
	private float offsetX;
	private float offsetY;
	private LimitedSteerable ownerSteerable;
	private Vector2 targetPosition;
	private SpriterPlayer targetAnimator;

	private final ComponentMapper<SteerableComponent> mapper = ComponentMappers.Steerable;
	/**
	 * Scratch vector reused on each update, so positioning the owner allocates nothing.
	 */
	private final Vector2 tmp = new Vector2();

	public float getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	@Override
	public void setOwner(Entity owner) {
		super.setOwner(owner);
		SteerableComponent s = mapper.get(owner);
		if (s != null)
			ownerSteerable = (LimitedSteerable) s.steerable;
	}

	public void setTarget(Entity target) {
		SteerableComponent s = mapper.get(target);
		// If the target has no steerable, the previously cached target stays in place. The target
		// must also have a Spriter component, because its player is read without a check.
		if (s != null) {
			targetPosition = ((LimitedSteerable) s.steerable).getEvolvingPosition();
			targetAnimator = ComponentMappers.Spriter.get(target).player;
		}
	}

	@Override
	public TaskStatus update(float delta) {
		if (ownerSteerable == null || targetPosition == null)
			return TaskStatus.Failure;

		// Example: the target is at (10, 5), the offsets are (2, 1) and the target's scaleX is -1,
		// so the owner is placed at (8, 6).
		ownerSteerable.setPosition(tmp.set(targetPosition).add(targetAnimator.getScaleX() * offsetX, offsetY));

		return TaskStatus.Running;
	}

	@Override
	public void reset() {
		super.reset();
		tmp.setZero();
		offsetX = 0;
		offsetY = 0;
		ownerSteerable = null;
		targetPosition = null;
		targetAnimator = null;
	}
}
