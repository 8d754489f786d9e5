package net.prideno.condor.util;

import com.badlogic.gdx.math.Rectangle;

/**
 * expand returns one shared scratch Rectangle. The next call overwrites it, so copy the result if
 * it must be kept.
 */
public final class Rectangles {

	private static final Rectangle scratch = new Rectangle();
	
	/**
	 * Grows the rectangle around its centre. For x=10, w=2, dx=4 the result is x=8, w=6, and the
	 * centre stays at 11.
	 */
	public static Rectangle expand(Rectangle rect, float dx, float dy) {
		return scratch.set(rect.x - 0.5f * dx, rect.y - 0.5f * dy, rect.width + dx, rect.height + dy);
	}

	private static Rectangle expand(Rectangle rect, float d) {
		return expand(rect, d, d);
	}
	
}
