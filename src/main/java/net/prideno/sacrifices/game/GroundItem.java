/*
 * A circular patch of ground of one GroundType, centred on x and y with the given radius.
 */
package net.prideno.sacrifices.game;

public class GroundItem {

	public float x;
	public float y;
	public float radius;
	public GroundType type;

	public GroundItem() {
	}

	public GroundItem(float centerX, float centerY, float radius, GroundType type) {
		this();
		x = centerX;
		y = centerY;
		this.radius = radius;
		this.type = type;
	}

}
