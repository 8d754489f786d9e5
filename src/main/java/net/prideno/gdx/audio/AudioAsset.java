package net.prideno.gdx.audio;

import com.badlogic.gdx.audio.Sound;

/**
 * A sound loaded from a file, which knows that file and how long it plays.
 */
public interface AudioAsset extends Sound {

	String getPath();

	/** The duration in seconds given when it was loaded; negative when unknown. */
	float getDuration();
}
