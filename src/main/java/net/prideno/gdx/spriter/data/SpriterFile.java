package net.prideno.gdx.spriter.data;

/**
 * An image or sound file of a folder. name is the path relative to the .scml file. The pivot is
 * the image's default one, from its left and bottom edges (0 to 1).
 */
public class SpriterFile extends SpriterElement {

	public SpriterFileType type = SpriterFileType.Image;
	public int width, height;
	public float pivotX = 0f, pivotY = 1f;
}
