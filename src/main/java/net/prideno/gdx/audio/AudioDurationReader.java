package net.prideno.gdx.audio;

import com.badlogic.gdx.files.FileHandle;

/** Measures how long an audio file plays. */
public interface AudioDurationReader {

	/** @return the duration in seconds */
	float getDuration(FileHandle file);
}
