package net.prideno.sacrifices.utils.geometry;

import com.badlogic.gdx.math.Rectangle;

/**
 * fromViewport returns one shared scratch Rectangle. The next call overwrites it.
 */
public final class RectangleMath {

	private static final Rectangle scratch = new Rectangle();

	/**
	 * The area a camera viewport covers, as a rectangle that its owner may go on changing.
	 */
	public static Rectangle fromViewport(Rectangle viewport) {
		return scratch.set(viewport);
	}
}
