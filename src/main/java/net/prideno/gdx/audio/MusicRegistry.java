package net.prideno.gdx.audio;

/** Holds the audio backend's duration reader of audio files, in a. */
public final class MusicRegistry {

	private static AudioDurationReader a;

	private MusicRegistry() {
	}
}
