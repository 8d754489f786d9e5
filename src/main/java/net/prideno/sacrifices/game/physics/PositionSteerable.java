/*
 * A steerable that only carries a position: every speed, acceleration, velocity and orientation
 * reads as zero, and every limit setter does nothing. The position vector is stored by reference,
 * so changes to the caller's vector show through.
 */
package net.prideno.sacrifices.game.physics;

import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Vector2;

/**
 * Simple {@link SteerableBase} that only contains a position.
 */
public class PositionSteerable extends SteerableBase {

	/**
	 * Null until setPosition is called, and shared with whoever supplied it.
	 */
	private Vector2 position;

	@Override
	public Vector2 getPosition() {
		return position;
	}

	public void setPosition(Vector2 position) {
		this.position = position;
	}

	@Override
	public float getMaxLinearSpeed() {
		return 0;
	}

	@Override
	public void setMaxLinearSpeed(float maxLinearSpeed) { }

	@Override
	public float getMaxLinearAcceleration() {
		return 0;
	}

	@Override
	public void setMaxLinearAcceleration(float maxLinearAcceleration) { }

	@Override
	public float getMaxAngularSpeed() {
		return 0;
	}

	@Override
	public void setMaxAngularSpeed(float maxAngularSpeed) { }

	@Override
	public float getMaxAngularAcceleration() {
		return 0;
	}

	@Override
	public void setMaxAngularAcceleration(float maxAngularAcceleration) { }

	@Override
	public Vector2 getLinearVelocity() {
		// Returns the library's shared zero constant, not a per-instance vector.
		return Vector2.Zero;
	}

	@Override
	public float getAngularVelocity() {
		return 0;
	}

	@Override
	public float getOrientation() {
		return 0;
	}

	@Override
	public void setOrientation(float orientation) { }

	@Override
	public Location<Vector2> newLocation() {
		// The new instance starts with its own zero position.
		PositionSteerable location = new PositionSteerable();
		location.setPosition(new Vector2());
		return location;
	}

	@Override
	public void reset() {
		super.reset();
		// Zeroes the shared vector in place, so the supplier of the position sees the change as
		// well.
		position.setZero();
	}

}
