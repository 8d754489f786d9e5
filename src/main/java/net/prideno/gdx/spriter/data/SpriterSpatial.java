package net.prideno.gdx.spriter.data;

/**
 * A place: position, angle in degrees, scale and opacity.
 */
public class SpriterSpatial {

	public float x, y, angle;
	public float scaleX = 1f, scaleY = 1f;
	public float alpha = 1f;

	public SpriterSpatial set(SpriterSpatial other) {
		x = other.x;
		y = other.y;
		angle = other.angle;
		scaleX = other.scaleX;
		scaleY = other.scaleY;
		alpha = other.alpha;
		return this;
	}
}
