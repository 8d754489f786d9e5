package net.prideno.gdx.audio;

import com.badlogic.gdx.audio.Music;

/**
 * A music loaded by {@link ManagedMusicLoader}, which knows its file and duration.
 */
public class ManagedMusic extends AtlasAsset {

	private final String path;
	private final float duration;

	public ManagedMusic(Music music, String path, float duration) {
		super(music);
		this.path = path;
		this.duration = duration;
	}

	public String getPath() {
		return path;
	}

	/** Seconds; negative when unknown. */
	public float getDuration() {
		return duration;
	}
}
