package net.prideno.gdx.spriter.data;

/**
 * An object's place and the file it shows. A NaN pivot takes the file's default pivot.
 */
public class SpriterObject extends SpriterSpatial {

	public SpriterFileInfo file;
	public float pivotX = Float.NaN, pivotY = Float.NaN;

	public void reset() {
		x = y = angle = 0f;
		scaleX = scaleY = alpha = 1f;
		pivotX = pivotY = Float.NaN;
		file = null;
	}
}
