package net.prideno.gdx.spriter.data;

public class SpriterMapInstruction {

	public SpriterFileInfo file;
	/** null hides the file. */
	public SpriterFileInfo target;
}
