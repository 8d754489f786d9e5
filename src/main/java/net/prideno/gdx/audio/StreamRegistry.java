package net.prideno.gdx.audio;

import com.badlogic.gdx.audio.Sound;

/**
 * The base of a sound played through a handle of the audio backend: a is that handle.
 */
public abstract class StreamRegistry {

	protected final Sound a;

	protected StreamRegistry(Sound a) {
		this.a = a;
	}
}
