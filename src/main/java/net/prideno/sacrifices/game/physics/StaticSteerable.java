/*
 * A steerable with a fixed position vector and nothing else: speeds, accelerations, velocity and
 * orientation read as zero, and their setters do nothing. The no-argument constructor gives the
 * instance its own vector.
 */
package net.prideno.sacrifices.game.physics;

import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Vector2;

/**
 * Static implementation of {@link SteerableBase}, only contains a position.
 */
public class StaticSteerable extends SteerableBase {

	private final Vector2 position;

	public StaticSteerable() {
		position = new Vector2();
	}

	@Deprecated
	public StaticSteerable(Vector2 position) {
		this.position = position;
	}

	@Override
	public Vector2 getPosition() {
		return position;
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
		// A new instance with its own zeroed position.
		return new StaticSteerable();
	}

	@Override
	public void reset() {
		super.reset();
		// Only the vector's values are reset, since the field is final.
		position.setZero();
	}

}
