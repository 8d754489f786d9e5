package net.prideno.sacrifices.utils.spriter.data;

/**
 * Position, angle (degrees), scale and alpha of a bone or object.
 */
public class SpriterSpatial {
	public float x, y, angle;
	public float scaleX = 1, scaleY = 1, alpha = 1;

	public void fill(SpriterSpatial other) {
		x = other.x;
		y = other.y;
		angle = other.angle;
		scaleX = other.scaleX;
		scaleY = other.scaleY;
		alpha = other.alpha;
	}
}
