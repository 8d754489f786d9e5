package net.prideno.gdx.spriter.data;

/**
 * A sound a key plays. trigger is raised when the key is reached and lowered by whoever plays it.
 */
public class SpriterSound {

	public SpriterFileInfo file;
	public boolean trigger;
	public float volume = 1f, panning;
}
