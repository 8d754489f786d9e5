package net.prideno.gdx.audio;

import com.badlogic.gdx.audio.Music;

/** Measures how long a loaded music plays. */
public interface AudioDecoder {

	/** @return the duration in seconds */
	float getDuration(Music music);
}
