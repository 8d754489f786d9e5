package net.prideno.gdx.audio;

import com.badlogic.gdx.audio.Music;

/**
 * The base of a music played through a handle of the audio backend: a is that handle.
 */
public abstract class SoundRegistry {

	protected final Music a;

	protected SoundRegistry(Music a) {
		this.a = a;
	}
}
