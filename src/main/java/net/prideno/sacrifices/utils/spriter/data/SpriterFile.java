package net.prideno.sacrifices.utils.spriter.data;

/**
 * A &lt;file&gt; of a folder: an image (name relative to the .scml, with its size and default
 * pivot) or a sound.
 */
public class SpriterFile {
	public int id;
	public String name;
	public SpriterFileType type;
	public int width, height;
	public float pivotX, pivotY;
}
