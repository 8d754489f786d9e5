package net.prideno.sacrifices.game.physics;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

/**
 * Common part of the game's 2D steerables: bounding radius, tag and zero-speed threshold.
 * Angles are in degrees, as PhysicsSystem sets the orientation from the velocity's angle.
 * Position, limits, velocities and orientation are left to subclasses.
 */
public abstract class SteerableBase implements Steerable<Vector2>, Pool.Poolable {

	private float boundingRadius;
	private boolean tagged;
	private float zeroLinearSpeedThreshold;

	public SteerableBase() {
		boundingRadius = 0f;
		tagged = false;
		zeroLinearSpeedThreshold = 0.001f;
	}

	@Override
	public float getBoundingRadius() {
		return boundingRadius;
	}

	public void setBoundingRadius(float boundingRadius) {
		this.boundingRadius = boundingRadius;
	}

	@Override
	public boolean isTagged() {
		return tagged;
	}

	@Override
	public void setTagged(boolean tagged) {
		this.tagged = tagged;
	}

	@Override
	public float getZeroLinearSpeedThreshold() {
		return zeroLinearSpeedThreshold;
	}

	@Override
	public void setZeroLinearSpeedThreshold(float value) {
		this.zeroLinearSpeedThreshold = value;
	}

	@Override
	public float vectorToAngle(Vector2 vector) {
		return vector.angleDeg();
	}

	@Override
	public Vector2 angleToVector(Vector2 outVector, float angle) {
		return outVector.set(1f, 0f).setAngleDeg(angle);
	}

	@Override
	public void reset() {
		boundingRadius = 0f;
		tagged = false;
		zeroLinearSpeedThreshold = 0.001f;
	}
}
