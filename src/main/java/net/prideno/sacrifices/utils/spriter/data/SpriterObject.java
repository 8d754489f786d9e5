package net.prideno.sacrifices.utils.spriter.data;

/**
 * An object of a timeline key or of a sampled frame: its spatial info, pivot (fractions of the
 * image, 0,0 bottom left) and file.
 */
public class SpriterObject extends SpriterSpatial {
	public float pivotX, pivotY = 1;
	public SpriterFileInfo file;
	public int entityId = -1, animationId = -1;

	/**
	 * Copies every field; the file is shared, not copied.
	 */
	public void fill(SpriterObject other) {
		super.fill(other);
		pivotX = other.pivotX;
		pivotY = other.pivotY;
		file = other.file;
		entityId = other.entityId;
		animationId = other.animationId;
	}

	public void reset() {
		x = y = angle = 0;
		scaleX = scaleY = alpha = 1;
		pivotX = 0;
		pivotY = 1;
		file = null;
		entityId = animationId = -1;
	}
}
