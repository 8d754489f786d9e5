/*
 * Shakes a camera for a fixed time, using two random noise tables, one per axis, each filled once
 * with values between minus and plus the intensity. Each offset is blended between neighbouring
 * samples and scaled by a linear fade that reaches zero at the duration. Call update once per
 * frame with the frame time; it returns true when time runs out, after moving the camera back.
 */
package net.prideno.sacrifices.effects;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import net.prideno.gdx.postprocess.Effect;

public final class CameraShakeEffect implements Effect {
	
	private final Camera target;
	private final float duration;
	private final NoiseTable xNoise, yNoise;
	private float elapsed;
	// The offset applied last, taken back before the next one, so the shake doesn't drift.
	private float offsetX, offsetY;
	
	public CameraShakeEffect(Camera target, float duration, float intensity) {
		super();
		
		this.target = target;
		this.duration = duration;
		
		xNoise = new NoiseTable(duration, intensity);
		yNoise = new NoiseTable(duration, intensity);
	}
	
	@Override
	public final void reset () {
		// Only the clock restarts; the last offset is kept, so the next update still subtracts it.
		elapsed = 0f;
	}
	
	@Override
	public final boolean update (float elapsedTime) {
		elapsed += elapsedTime;
		
		// Returns true once elapsed passes duration, with the camera back where it was.
		if (elapsed > duration) {
			target.translate(-offsetX, -offsetY, 0f);
			target.update();
			return true;
		}
		
		float shakeX = xNoise.sample(elapsed);
		float shakeY = yNoise.sample(elapsed);
		
		// Moves by the change since the last offset, not the full offset: a last offset of 3 and a
		// new one of 5 gives a step of 2, leaving the camera 5 from where it started.
		target.translate(shakeX - offsetX, shakeY - offsetY, 0f);
		offsetX = shakeX;
		offsetY = shakeY;
		target.update();
		
		return false;
	}
	
	private static final class NoiseTable {
		private final float duration, rate;
		private final float[] samples;
		
		public NoiseTable(float duration, float amplitude) {
			super();
			
			this.duration = duration;
			this.rate = 500f;
			
			// At 500 samples per second, a 2 second shake gets 1000 samples; the cast truncates.
			final int sampleCount = (int)(duration*rate);
			
			final float[] samples = this.samples = new float[sampleCount];
			
			for (int i = 0, n = samples.length; i < n; i++) {
				samples[i] = MathUtils.random(-amplitude, amplitude);
			}
		}
		
		final float sample(float time) {
			
			final float realIndex = time*rate;
			final int index0 = MathUtils.floor(realIndex);
			final int index1 = index0+1;
			
			final float falloff = falloff(time);
			
			final float value0 = sampleAt(index0);
			final float value1 = sampleAt(index1);
			final float interval = value0;
			final float slope = (value1-value0);
			
			// At time 0.0031, realIndex is 1.55, so the result is s1 + 0.55*(s2 - s1) times the
			// fade; an index past the end reads 0.
			return falloff * (interval + (realIndex - index0)*(slope));
		}
		
		private float sampleAt(int index) {
			return index >= samples.length ? 0f : samples[index];
		}
		
		private float falloff(float time) {
			return time >= duration ? 0f : (duration - time) / duration;
		}
	}

}
