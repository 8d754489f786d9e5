/*
 * Wraps a ParticleEffect behind the Renderable and Effect interfaces. It adds a speed multiplier,
 * a stop/start latch and absolute scale and angle setters. Scale and angle are stored on the
 * wrapper and applied to every emitter as a change from the previous value, so repeated calls
 * don't pile up. Position, flip and duration pass straight through to the wrapped effect.
 */
package net.prideno.sacrifices.utils.effects;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;

import net.prideno.gdx.graphics.Renderable;
import net.prideno.sacrifices.utils.graphics.Effect;

public class WrappedEffect implements Renderable, Effect {
	
	private final ParticleEffect wrapped;
	
	/**
	 * stopped starts false, so start does nothing until stop has been called.
	 */
	private boolean stopped;
	private float speed, angle, scale;
	
	public WrappedEffect(ParticleEffect wrapped) {
		this.speed = 1;
		this.scale = 1;
		this.angle = 0;
		
		this.wrapped = wrapped;
	}
	
	@Override
	public boolean hiding() {
		return false;
	}
	
	public void setPosition(float x, float y) {
		wrapped.setPosition(x, y);
	}

	public void start() {
		if (stopped) {
			wrapped.start();
			stopped = false;
		}
	}

	public void reset() {
		wrapped.reset();
	}

	public void stop() {
		if (!stopped) {
			stopped = true;
			// allowCompletion lets live particles finish rather than cutting them off. isComplete
			// later reports when they are gone.
			wrapped.allowCompletion();
		}
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public boolean isStopped() {
		return stopped;
	}

	public boolean isComplete() {
		return wrapped.isComplete();
	}

	public void setDuration(int duration) {
		wrapped.setDuration(duration);
	}

	public void setFlip(boolean flipX, boolean flipY) {
		wrapped.setFlip(flipX, flipY);
	}

	public void flipY() {
		wrapped.flipY();
	}

	@Override
	public boolean update(float delta) {
		// Elapsed time is multiplied by speed, 1 unless setSpeed changed it.
		wrapped.update(speed * delta);
		// Completion is read after the step, so the call that ends the last particle already
		// returns true.
		return wrapped.isComplete();
	}

	@Override
	public void draw(Batch batch) {
		wrapped.draw(batch);
	}

	public void setScale(float scale) {
		// Emitter values are multiplied by new over old. Going from 1 to 0.5 applies 0.5, and then
		// going to 2 applies 4, so the emitters match the requested scale rather than a product of
		// calls.
		if (this.scale != scale) {
			final float factor = scale / this.scale;
			for (ParticleEmitter emitter : wrapped.getEmitters()) {
				scale(emitter.getXScale(), factor);
				scale(emitter.getYScale(), factor);
				scale(emitter.getVelocity(), factor);
				scale(emitter.getGravity(), factor);
				scale(emitter.getWind(), factor);
				scale(emitter.getSpawnWidth(), factor);
				scale(emitter.getSpawnHeight(), factor);
				scale(emitter.getXOffsetValue(), factor);
				scale(emitter.getYOffsetValue(), factor);
			}
			this.scale = scale;
		}
	}

	/**
	 * Values that change over a particle's life have both a high and a low range, and both are
	 * scaled.
	 */
	protected void scale(ParticleEmitter.ScaledNumericValue point, final float factor) {
		point.setHigh(point.getHighMin() * factor, point.getHighMax() * factor);
		point.setLow(point.getLowMin() * factor, point.getLowMax() * factor);
	}

	/**
	 * Ranged values have only a low range, so only that range is scaled.
	 */
	protected void scale(ParticleEmitter.RangedNumericValue value, final float factor) {
		value.setLow(value.getLowMin() * factor, value.getLowMax() * factor);
	}

	/**
	 * Sets the current emission angle.
	 */
	protected void setAngle(float angle) {
		// Only the change from the last applied angle is added. Going from 350 to 10, the raw -340
		// normalizes to 20, which shifts each emitter's angle and rotation.
		float delta = angle - this.angle;
		// normalize
		while (delta < 0)
			delta += 360;
		while (delta >= 360)
			delta -= 360;
		// A zero change, including a full turn, leaves both the emitters and the stored angle as
		// they were.
		if (delta != 0) {
			for (ParticleEmitter emitter : wrapped.getEmitters()) {
				ParticleEmitter.ScaledNumericValue current = emitter.getAngle();
				current.setHigh(current.getHighMin() + delta, current.getHighMax() + delta);
				current.setLow(current.getLowMin() + delta, current.getLowMax() + delta);

				ParticleEmitter.ScaledNumericValue wind = emitter.getRotation();
				wind.setHigh(wind.getHighMin() + delta, wind.getHighMax() + delta);
				wind.setLow(wind.getLowMin() + delta, wind.getLowMax() + delta);
			}
			this.angle = angle;
		}
	}

}
