package net.prideno.sacrifices.utils.effects;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.g;

import net.prideno.gdx.graphics.Renderable;
import net.prideno.sacrifices.utils.graphics.Effect;

public class WrappedEffect implements Renderable, Effect {
	
	private final g wrapped;
	
	private boolean stopped;
	private float speed, angle, scale;
	
	public WrappedEffect(g wrapped) {
		// stopped starts false, so start() does nothing until stop() has been called once.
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
		wrapped.a(x, y);
	}

	public void start() {
		if (stopped) {
			wrapped.a();
			stopped = false;
		}
	}

	public void reset() {
		wrapped.b();
	}

	public void stop() {
		if (!stopped) {
			stopped = true;
			wrapped.c();
		}
	}

	public boolean isStopped() {
		return stopped;
	}

	public boolean isComplete() {
		return wrapped.d();
	}

	public void setDuration(int duration) {
		wrapped.a(duration);
	}

	public void setFlip(boolean flipX, boolean flipY) {
		wrapped.a(flipX, flipY);
	}

	public void flipY() {
		wrapped.e();
	}

	@Override
	public boolean update(float delta) {
		// Elapsed time is multiplied by speed, which stays 1 in this class.
		wrapped.a(speed * delta);
		return wrapped.d();
	}

	@Override
	public void draw(com.badlogic.gdx.graphics.g2d.a_2 batch) {
		wrapped.a(batch);
	}

	public void setScale(float scale) {
		if (this.scale != scale) {
			// The factor is relative to the current scale: going from 1 to 0.5 gives 0.5, then 0.5
			// to 0.25 gives 0.5 again. Scale must stay non-zero, because the next call divides by
			// it.
			final float factor = scale / this.scale;
			for (ParticleEmitter emitter : wrapped.a) {
				scale(emitter.f, factor);
				scale(emitter.h, factor);
				scale(emitter.k, factor);
				scale(emitter.j, factor);
				scale(emitter.p, factor);
				scale(emitter.q, factor);
				scale(emitter.n_2, factor);
				scale(emitter.o, factor);
			}
			this.scale = scale;
		}
	}

	protected void scale(ParticleEmitter.f point, final float factor) {
		point.b(point.f * factor, point.g * factor);
		point.a(point.a * factor, point.d * factor);
	}

	protected void scale(ParticleEmitter.e value, final float factor) {
		value.a(value.a * factor, value.d * factor);
	}

	/**
	 * Sets the current emission angle.
	 */
	protected void setAngle(float angle) {
		// The delta is brought into [0, 360) and added to two values per emitter. For example,
		// going from 30 to 350 gives 320, and from 350 to 30 gives 40.
		float delta = angle - this.angle;
		// normalize
		while (delta < 0)
			delta += 360;
		while (delta >= 360)
			delta -= 360;
		if (delta != 0) {
			for (ParticleEmitter emitter : wrapped.a) {
				ParticleEmitter.f current = emitter.i;
				current.b(current.f + delta, current.g + delta);
				current.a(current.a + delta, current.d + delta);

				ParticleEmitter.f wind = emitter.g;
				wind.b(wind.f + delta, wind.g + delta);
				wind.a(wind.a + delta, wind.d + delta);
			}
			// Stores the raw angle, not the normalized one, so later deltas are measured from it.
			this.angle = angle;
		}
	}

}
