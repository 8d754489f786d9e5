/*
 * Drives one particle effect: update advances it by the frame delta times timeScale and reports
 * completion, and draw renders it. setScale and setRotation edit every emitter's values in place,
 * relative to the last scale and angle applied, so lastScale and lastAngle must always match what
 * the emitters currently hold.
 */
package net.prideno.condor.particles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

import net.prideno.condor.util.Drawable;

public class ParticleEffectController implements Updatable, Drawable {

	final ParticleEffect effect;
	private boolean running;
	/**
	 * Package-visible multiplier on the frame delta, which the Spriter subclass also applies in
	 * its own update.
	 */
	float timeScale = 1f;

	/**
	 * Scale and angle already applied to the emitter values; the next call applies only the change
	 * from these.
	 */
	private float lastScale = 1f;
	private float lastAngle = 0;
	
	public ParticleEffectController(ParticleEffect effect) {
		this.effect = effect;
	}

	private void setPosition(float x, float y) {
		effect.setPosition(x, y);
	}

	private void stop() {
		if (running) {
			effect.start();
			running = false;
		}
	}

	private void reset () {
		effect.reset();
	}

	private void start() {
		if (!running) {
			running = true;
			effect.allowCompletion();
		}
	}

	private boolean isRunning() {
		return running;
	}

	private boolean isComplete() {
		return effect.isComplete();
	}

	private void setParticleCount(int count) {
		effect.update(count);
	}

	private void setFlip(boolean flipX) {
		effect.setFlip(flipX, false);
	}

	private void complete () {
		effect.flipY();
	}

	/**
	 * Scales the delta by timeScale, so 0.5 runs the effect at half speed; the result is true once
	 * every emitter has completed.
	 */
	@Override
	public final boolean update(float delta) {
		effect.update(timeScale * delta);
		return effect.isComplete();
	}

	@Override
	public final void draw (Batch batch) {
		effect.draw(batch);
	}

	public final void setScale (float scale) {
		if (lastScale != scale) {
			// The emitter values already carry the last scale, so multiplying by the ratio applies
			// the new one: going from 2 to 3 multiplies each value by 1.5. After a scale of zero,
			// the next ratio would divide by zero.
			float change = scale / lastScale;
			
			for (ParticleEmitter emitter : effect.getEmitters()) {
				scaleValue(emitter.getXScale(), change);
				scaleValue(emitter.getYScale(), change);
				scaleValue(emitter.getVelocity(), change);
				scaleValue(emitter.getGravity(), change);
				scaleValue(emitter.getWind(), change);
				
				scaleValue(emitter.getSpawnWidth(), change);
				scaleValue(emitter.getSpawnHeight(), change);
				scaleValue(emitter.getXOffsetValue(), change);
				scaleValue(emitter.getYOffsetValue(), change);
			}

			lastScale = scale;
		}
	}

	/**
	 * Multiplies both ends of the high and the low range; the value's timeline curve is left as it
	 * is.
	 */
	private static void scaleValue(ParticleEmitter.ScaledNumericValue value, float change) {
		value.setHigh(value.getHighMin() * change, value.getHighMax() * change);
		value.setLow(value.getLowMin() * change, value.getLowMax() * change);
	}

	/**
	 * Ranged values have only a low range, so only that range is multiplied.
	 */
	private static void scaleValue(ParticleEmitter.RangedNumericValue value, float change) {
		value.setLow(value.getLowMin() * change, value.getLowMax() * change);
	}

	public void setRotation(float angle) {
		// The change is wrapped into [0, 360): going from 350 to 10 gives -340, which becomes 20,
		// and 20 is added to every emitter's angle and rotation ranges.
		float delta = angle - lastAngle;
		while (delta < 0) delta += 360;
		while (delta >= 360) delta -= 360;
		if (delta != 0) {
			for (ParticleEmitter emitter : effect.getEmitters()) {
				ParticleEmitter.ScaledNumericValue angle1 = emitter.getAngle();
				angle1.setHigh(angle1.getHighMin() + delta, angle1.getHighMax() + delta);
				angle1.setLow(angle1.getLowMin() + delta, angle1.getLowMax() + delta);

				ParticleEmitter.ScaledNumericValue angle2 = emitter.getRotation();
				angle2.setHigh(angle2.getHighMin() + delta, angle2.getHighMax() + delta);
				angle2.setLow(angle2.getLowMin() + delta, angle2.getLowMax() + delta);
			}
			// Stored only when the emitters changed, so passing the same angle again, or one a
			// whole turn away, leaves them alone.
			lastAngle = angle;
		}
	}

}
