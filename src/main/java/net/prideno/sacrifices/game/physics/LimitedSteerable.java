/*
 * Holds a 2D steerable's position, orientation and velocities directly, and routes every max speed
 * and acceleration getter and setter to one internal DefaultLimiter. setLimiter() passes that
 * internal limiter, together with the given limiter or the stored defaults, to DefaultLimiter.set,
 * so the limiter object never changes identity. reset() zeroes the state so a pooled instance can
 * be reused.
 */
package net.prideno.sacrifices.game.physics;

import com.badlogic.gdx.ai.steer.Limiter;
import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Vector2;

/** 2D steerable whose limits are delegated to a replaceable {@link Limiter}. */
public class LimitedSteerable extends SteerableBase {

	// /////////////////////////////////////////////////////////////////////////////
	// Limiter fields
	// /////////////////////////////////////////////////////////////////////////////

	/** Default limits, applied when {@code setLimiter()} receives null */
	private final DefaultLimiter baseLimiter;

	// /////////////////////////////////////////////////////////////////////////////
	// Steerable fields
	// /////////////////////////////////////////////////////////////////////////////

	/** The current angular orientation of this entity */
	private float orientation;

	/** The current linear velocity of this entity */
	private final Vector2 linearVelocity;

	/** The current angular velocity of this entity */
	private float angularVelocity;

	/**
	 * Allocates all vectors and both limiters once; no later method replaces them.
	 */
	public LimitedSteerable() {
		// Limiter construction
		this.position = new Vector2();
		this.tmp = new Vector2();
		this.baseLimiter = new DefaultLimiter();
		this.limiter = new DefaultLimiter();
		// Steerable construction
		this.linearVelocity = new Vector2();
	}

	// /////////////////////////////////////////////////////////////////////////////
	// Limiter methods
	// /////////////////////////////////////////////////////////////////////////////

	public Limiter getBaseLimiter() {
		return baseLimiter;
	}
	
	public Limiter getLimiter() {
		return limiter;
	}

	public void setLimiter(Limiter newLimiter) {
		// A null argument falls back to the defaults held by baseLimiter.
		Limiter settingLimiter = newLimiter == null ? baseLimiter : newLimiter;
		DefaultLimiter.set(limiter, settingLimiter);
	}

	/**
	 * Final, so a caller holding the result of getLimiter() keeps seeing the live limiter after
	 * any setLimiter().
	 */
	private final transient Limiter limiter;

	private final Vector2 position;

	/**
	 * Scratch vector handed out by getPosition().
	 */
	private final Vector2 tmp;
	
	/**
	 * The returned vector is shared, so each call overwrites the previous result; use
	 * getEvolvingPosition() when the live vector is needed.
	 */
	@Override
	public Vector2 getPosition() {
		// Return a copy of the position so the caller cannot modify position directly
		return tmp.set(position);
	}

	public void setPosition(Vector2 position) {
		this.position.set(position);
	}
	
	public void setPosition(float x, float y) {
		this.position.set(x, y);
	}
	
	@Override
	public float getOrientation() {
		return this.orientation;
	}

	@Override
	public void setOrientation(float orientation) {
		this.orientation = orientation;
	}
	
	/**
	 * Returns the live vector, so callers and stop() can change the velocity in place.
	 */
	@Override
	public Vector2 getLinearVelocity() {
		return linearVelocity;
	}
	
	public void setLinearVelocity(Vector2 velocity) {
		linearVelocity.set(velocity);
	}
	
	public void setLinearVelocity(float vx, float vy) {
		linearVelocity.set(vx, vy);
	}

	@Override
	public float getAngularVelocity() {
		return angularVelocity;
	}
	
	public void setAngularVelocity(float angularVelocity) {
		this.angularVelocity = angularVelocity;
	}

	/**
	 * All limit accessors read and write the live limiter, so their values follow whatever
	 * setLimiter() last applied to it.
	 */
	@Override
	public float getMaxLinearSpeed() {
		return limiter.getMaxLinearSpeed();
	}

	@Override
	public void setMaxLinearSpeed(float maxLinearSpeed) {
		limiter.setMaxLinearSpeed(maxLinearSpeed);
	}

	@Override
	public float getMaxLinearAcceleration() {
		return limiter.getMaxLinearAcceleration();
	}

	@Override
	public void setMaxLinearAcceleration(float maxLinearAcceleration) {
		limiter.setMaxLinearAcceleration(maxLinearAcceleration);
	}

	@Override
	public float getMaxAngularSpeed() {
		return limiter.getMaxAngularSpeed();
	}

	@Override
	public void setMaxAngularSpeed(float maxAngularSpeed) {
		limiter.setMaxAngularSpeed(maxAngularSpeed);
	}

	@Override
	public float getMaxAngularAcceleration() {
		return limiter.getMaxAngularAcceleration();
	}

	@Override
	public void setMaxAngularAcceleration(float maxAngularAcceleration) {
		limiter.setMaxAngularAcceleration(maxAngularAcceleration);
	}

	// /////////////////////////////////////////////////////////////////////////////
	// Location methods
	// /////////////////////////////////////////////////////////////////////////////

	public Vector2 getEvolvingPosition() {
		// Exposes the backing position vector itself, so changes to it move the steerable
		// immediately.
		return position;
	}
	
	@Override
	public Location<Vector2> newLocation () {
		// Returns a fresh instance with default state; nothing from this steerable is carried
		// over.
		return new LimitedSteerable();
	}
	
	// /////////////////////////////////////////////////////////////////////////////
	// Own methods
	// /////////////////////////////////////////////////////////////////////////////

	public void stop() {
		// Zeroes the shared velocity vector in place rather than replacing it, and clears the turn
		// rate.
		getLinearVelocity().setZero();
		setAngularVelocity(0);
	}
	
	// /////////////////////////////////////////////////////////////////////////////
	// Poolable interface methods
	// /////////////////////////////////////////////////////////////////////////////

	@Override
	public void reset () {
		// Also resets both the base and the live limiter, so each restarts from whatever
		// DefaultLimiter.reset() sets.
		super.reset();
		
		// Limiter
		position.setZero();
		tmp.setZero();
		baseLimiter.reset();
		if (this.limiter instanceof DefaultLimiter)
			((DefaultLimiter)this.limiter).reset();
		
		// Steerable
		orientation = 0;
		linearVelocity.setZero();
		angularVelocity = 0;
	}
}
