package net.prideno.gdx.audio;

/** Holds the audio backend's duration decoder of loaded musics, in a. */
public final class AudioRegistry {

	private static AudioDecoder a;

	private AudioRegistry() {
	}
}
