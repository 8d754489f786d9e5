/*
 * A FullLimiter that can be pooled. It starts with every maximum at zero and a zero-speed
 * threshold of 0.001, remembers the pool it came from, and returns itself there through free.
 * reset restores the constructor state and forgets the pool.
 */
package net.prideno.sacrifices.game.physics;

import com.badlogic.gdx.ai.steer.limiters.FullLimiter;
import com.badlogic.gdx.ai.steer.Limiter;
import com.badlogic.gdx.utils.Pool;

/** A basic and poolable {@link Limiter} implementation
 * 
 */
public class DefaultLimiter extends FullLimiter implements Pool.Poolable {

	private Pool pool = null;

	public DefaultLimiter() {
		super(0, 0, 0, 0);
		setZeroLinearSpeedThreshold(0.001f);
	}
	
	public Pool getPool() {
		return pool;
	}
	
	public void setPool(Pool pool) {
		this.pool = pool;
	}

	@Override
	public void reset() {
		pool = null;

		setMaxLinearAcceleration(0);
		setMaxLinearSpeed(0);
		setMaxAngularAcceleration(0);
		setMaxAngularSpeed(0);
		setZeroLinearSpeedThreshold(0.001f);
	}
	
	/**
	 * Does nothing when no pool was set, so instances made with new are simply left to the garbage
	 * collector.
	 */
	public void free(){
		if (pool != null){
			pool.free(this);
		}
	}

	public String toString() {
		return "DefaultLimiter [maxLinearSpeed=" + getMaxLinearSpeed() + ", maxLinearAcceleration=" + getMaxLinearAcceleration() + ", maxAngularSpeed="
				+ getMaxAngularSpeed() + ", maxAngularAcceleration=" + getMaxAngularAcceleration() + "]";
	}
	
	/**
	 * Copies all five limits from two into one, so argument order matters.
	 */
	public static void set(Limiter one, Limiter two){
		one.setMaxLinearAcceleration(two.getMaxLinearAcceleration());
		one.setMaxLinearSpeed(two.getMaxLinearSpeed());
		one.setMaxAngularAcceleration(two.getMaxAngularAcceleration());
		one.setMaxAngularSpeed(two.getMaxAngularSpeed());
		one.setZeroLinearSpeedThreshold(two.getZeroLinearSpeedThreshold());
	}

}
