package net.prideno.sacrifices.utils.spriter;

/**
 * Interpolation as Spriter does it.
 */
final class SpriterMathHelper {

	static float linear(float a, float b, float t) {
		return a + (b - a) * t;
	}

	/** Where v lies between a and b: 0 at a, 1 at b. */
	static float reverseLinear(float a, float b, float v) {
		return (v - a) / (b - a);
	}

	/**
	 * Interpolates angles in degrees, turning counter-clockwise for a positive spin, clockwise for
	 * a negative one, and not at all for 0.
	 */
	static float angleLinear(float a, float b, int spin, float t) {
		if (spin == 0) return a;
		if (spin > 0) {
			if (b < a) b += 360;
		} else if (b > a) {
			b -= 360;
		}
		return linear(a, b, t);
	}
}
