/*
 * Makes the owner orbit a circle by feeding Go a sequence of points on it. start aims at the
 * nearest point on the circle and picks a direction from which side of the centre that point lies
 * on. Whenever Go reports arrival, shiftTarget moves the target a fixed arc further along. The
 * task never finishes by itself.
 */
package net.prideno.sacrifices.game.ai.tasks;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.mission.task.TaskStatus;
import net.prideno.sacrifices.game.physics.SteerableComponent;
import net.prideno.sacrifices.utils.math.VectorMath;

public class CircleAround extends Go {
	private final Circle circle = new Circle();
	private float signum;
	private float angle;

	public CircleAround() {
		super();
		// Installs an owned vector through Go's setter, because this class's setTarget copies into
		// getTarget(), which would still be null at this point.
		super.setTarget(new Vector2());
	}

	@Override
	public void setTarget(Vector2 target) {
		getTarget().set(target);
	}

	public Circle getCircle() {
		return circle;
	}

	public void setCircle(Vector2 position, float radius) {
		circle.set(position, radius);
		// The arrival tolerance is half the radius: radius 4 gives tolerance 2.
		setTolerance(radius / 2);
	}

	public void setCircle(float x, float y, float radius) {
		circle.set(x, y, radius);
		setTolerance(radius / 2);
	}

	public float getSignum() {
		return signum;
	}

	public void setSignum(float signum) {
		this.signum = signum;
	}

	@Override
	public void start() {
		super.start();

		ComponentMapper<SteerableComponent> mapper = ComponentMappers.Steerable;
		SteerableComponent s = mapper.get(getOwner());
		if (s != null) {
			Vector2 position = s.steerable.getPosition();
			Vector2 target = VectorMath.nearestPoint(position, circle);
			// A start point right of the centre orbits with signum 1; any other point orbits with
			// -1.
			signum = target.x > circle.x ? 1 : -1;
			// Each step is radius*3.2 degrees. Example: radius 10 and a start point straight right
			// of the centre give 0 + 32 = 32 degrees. Java's % keeps the sign of its left operand,
			// so negative angles stay negative.
			angle = (MathUtils.atan2(target.y - circle.y, target.x - circle.x) * MathUtils.radiansToDegrees
					+ circle.radius * 3.2f * signum) % 360f;
			setTarget(target);
		}
	}

	@Override
	public TaskStatus update(float delta) {
		if (super.update(delta) == TaskStatus.Success) {
			shiftTarget();
		}
		// Go's Success is swallowed here and only advances the orbit.
		return TaskStatus.Running;
	}

	@Override
	public void reset() {
		// Go.reset nulls the target, so the owned vector is saved first and reinstalled afterwards
		// for the next use from the pool.
		Vector2 target = getTarget();

		super.reset();

		circle.set(0, 0, 0);
		signum = 0;
		angle = 0;

		super.setTarget(target);
	}

	private void shiftTarget() {
		float radius = circle.radius;
		// Rotates (radius, 0) by angle in degrees and offsets it by the centre, then advances
		// angle by one step.
		getTarget().set(radius, 0f).rotate(angle).add(circle.x, circle.y);
		angle = (angle + radius * 3.2f * signum) % 360f;
	}
}
