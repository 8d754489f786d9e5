/*
 * Computes pan and volume for 2D sounds relative to a listener center whose z acts as a height
 * above the scene. Raising z fades every sound with a cubic falloff that reaches silence at
 * verticalRange. It also widens the radius at which sounds can be heard, up to three times
 * horizontalRange. Pan follows the horizontal offset from the center, scaled by horizontalRange.
 */
package net.prideno.sacrifices.game.rendering.spatial;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import net.prideno.gdx.audio.spatial.SpatializedSound;
import net.prideno.gdx.audio.spatial.Spatializer;

public class SuperFunSpatializer implements Spatializer<Vector2> {

	private final Vector3 center;
	private float horizontalRange;
	private float verticalRange;

	public SuperFunSpatializer() {
		this.center = new Vector3();
	}

	public float getHorizontalRange() {
		return horizontalRange;
	}

	public void setHorizontalRange(float horizontalRange) {
		if (this.horizontalRange != horizontalRange) {
			this.horizontalRange = horizontalRange;
		}
	}

	public float getVerticalRange() {
		return verticalRange;
	}

	public void setVerticalRange(float verticalRange) {
		if (this.verticalRange != verticalRange) {
			this.verticalRange = verticalRange;
		}
	}

	public Vector3 getCenter() {
		// Returns the live internal vector, so changing it moves the center directly.
		return center;
	}

	public void setCenter(float x, float y, float z) {
		if (!center.epsilonEquals(x, y, z)) {
			center.set(x, y, z);
		}
	}

	public void setCenter(Vector3 center) {
		if (!this.center.epsilonEquals(center, 0.01f)) {
			this.center.set(center);
		}
	}

	@Override
	public void spatialize(SpatializedSound<Vector2> e, float volume) {

		// Example: with verticalRange 10 and z 5, heightRatio is 0.5 and heightFunction is 0.5, so
		// volume is scaled by 0.125 and the range is doubled.
		float heightRatio = MathUtils.clamp(center.z / verticalRange, 0f, 1f);
		float heightFunction = 1f - heightRatio;

		Vector2 source = e.position;

		float dst2 = Vector2.dst2(source.x, source.y, center.x, center.y);
		// The audible range widens as the center rises
		float range = horizontalRange * (1 + 2f * heightRatio);
		// Example: with horizontalRange 100 and z 0, a source 50 units away gives distanceFactor
		// 0.25 and keeps 0.75 of the volume, and at 100 units or more it is silent.
		float distanceFactor = MathUtils.clamp(dst2 / (range * range), 0f, 1f);

		// Pan reaches full left or right at horizontalRange, even when the audible range is wider.
		e.setPanAndVolume(MathUtils.clamp((source.x - center.x) / horizontalRange, -1f, 1f), MathUtils.clamp((1f - distanceFactor) * volume * (heightFunction * heightFunction * heightFunction), 0f, 1f));
	}
}
