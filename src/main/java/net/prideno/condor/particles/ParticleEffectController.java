package net.prideno.condor.particles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

import net.prideno.condor.util.Drawable;

/**
 * Wraps a ParticleEffect. Scale and rotation are applied as changes to the emitter values in
 * place, so the last values applied must be tracked.
 */
public class ParticleEffectController implements Updatable, Drawable {

	final ParticleEffect effect;
	private boolean running;
	/**
	 * Multiplies each update's delta. Subclasses read it directly.
	 */
	float timeScale = 1f;

	private float lastScale = 1f;
	private float lastAngle = 0;
	
	public ParticleEffectController(ParticleEffect effect) {
		this.effect = effect;
	}

	private void setPosition(float x, float y) {
		effect.a(x, y);
	}

	/**
	 * The running flag makes stop and start safe to call repeatedly; only a real state change
	 * reaches the effect.
	 */
	private void stop() {
		if (running) {
			effect.a();
			running = false;
		}
	}

	private void reset () {
		effect.b();
	}

	private void start() {
		if (!running) {
			running = true;
			effect.c();
		}
	}

	private boolean isRunning() {
		return running;
	}

	private boolean isComplete() {
		return effect.d();
	}

	private void setParticleCount(int count) {
		effect.a(count);
	}

	private void setFlip(boolean flipX) {
		effect.a(flipX, false);
	}

	private void complete () {
		effect.e();
	}

	@Override
	public final boolean update(float delta) {
		effect.a(timeScale * delta);
		return effect.d();
	}

	@Override
	public final void draw (Batch batch) {
		effect.a(batch);
	}

	/**
	 * The emitter values are already scaled, so only the ratio is applied. Going from 2 to 3
	 * multiplies by 1.5.
	 */
	public final void setScale (float scale) {
		if (lastScale != scale) {
			float change = scale / lastScale;
			
			for (ParticleEmitter emitter : effect.a) {
				scaleValue(emitter.f, change);
				scaleValue(emitter.h, change);
				scaleValue(emitter.k, change);
				scaleValue(emitter.j, change);
				
				scaleValue(emitter.p, change);
				scaleValue(emitter.q, change);
				scaleValue(emitter.n_2, change);
				scaleValue(emitter.o, change);
			}

			// Storing the scale is what makes the next ratio correct.
			lastScale = scale;
		}
	}

	private static void scaleValue(ParticleEmitter.ScaledNumericValue value, float change) {
		value.b(value.f * change, value.g * change);
		value.a(value.a * change, value.d * change);
	}

	private static void scaleValue(ParticleEmitter.RangedNumericValue value, float change) {
		value.a(value.a * change, value.d * change);
	}

	public void setRotation(float angle) {
		// delta is brought into [0, 360): going from 350 to 10 gives -340, then 20. When delta is
		// 0, which includes whole turns, nothing is touched.
		float delta = angle - lastAngle;
		while (delta < 0) delta += 360;
		while (delta >= 360) delta -= 360;
		if (delta != 0) {
			for (ParticleEmitter emitter : effect.a) {
				ParticleEmitter.ScaledNumericValue angle1 = emitter.i;
				angle1.b(angle1.f + delta, angle1.g + delta);
				angle1.a(angle1.a + delta, angle1.d + delta);

				ParticleEmitter.ScaledNumericValue angle2 = emitter.g;
				angle2.b(angle2.f + delta, angle2.g + delta);
				angle2.a(angle2.a + delta, angle2.d + delta);
			}
			// lastAngle changes only when an offset was actually applied.
			lastAngle = angle;
		}
	}

}
