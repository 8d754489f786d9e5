package net.prideno.condor.fx;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;

import net.prideno.gdx.postprocess.Effect;

/**
 * Shakes a camera for a moment: each update moves it by a random offset, until the shake ends.
 * The camera's owner places it afresh every frame, so the offsets do not add up.
 */
public final class CameraShake implements Effect {

	private static final float DURATION = 0.4f, INTENSITY = 0.05f;

	private final OrthographicCamera camera;
	private float elapsed;

	public CameraShake(OrthographicCamera camera) {
		this.camera = camera;
	}

	@Override
	public boolean update(float delta) {
		elapsed += delta;
		if (elapsed > DURATION) return true;
		// Weaker as the shake ends
		float intensity = INTENSITY * (1f - elapsed / DURATION);
		camera.translate(MathUtils.random(-intensity, intensity), MathUtils.random(-intensity, intensity));
		return false;
	}

	@Override
	public void reset() {
		elapsed = 0f;
	}
}
