package net.prideno.sacrifices.utils.spriter.data;

import com.badlogic.gdx.utils.Pool;

/**
 * The sound object of a soundline key; a sound plays only while trigger is set.
 */
public class SpriterSound implements Pool.Poolable {
	public boolean trigger = true;
	public SpriterFileInfo file;
	public float volume = 1, panning;

	/**
	 * Copies every field; the file is shared, not copied.
	 */
	public void fill(SpriterSound other) {
		trigger = other.trigger;
		file = other.file;
		volume = other.volume;
		panning = other.panning;
	}

	@Override
	public void reset() {
		trigger = true;
		file = null;
		volume = 1;
		panning = 0;
	}
}
