/*
 * Wraps an audio asset whose path is rewritten for the running platform and loaded only when first
 * needed. The constructor swaps the first "wav" in the path for "mp3" on iOS and "ogg" elsewhere.
 * Every playback, control, duration, dispose and toString call goes through getDelegate, which
 * loads a ManagedSound via the shared AssetManager and caches it; only getPath answers without
 * loading.
 */
package net.prideno.sacrifices.core;

import com.badlogic.gdx.Application;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.prideno.gdx.audio.AudioAsset;
import net.prideno.gdx.audio.ManagedSound;

final public class PlatformMusic implements AudioAsset {
	
	/**
	 * One static Matcher is reset to each path before use, e.g. "music/theme.wav" becomes
	 * "music/theme.ogg" on any non-iOS platform and "music/theme.mp3" on iOS.
	 */
	final static private Matcher WAV_MATCHER = Pattern.compile("wav").matcher("");
	
	final private com.badlogic.gdx.assets.AssetManager manager;
	final public String path;
	
	private AudioAsset delegate;
	
	public PlatformMusic(String path, com.badlogic.gdx.assets.AssetManager assets) {
		super();
		this.delegate = null;
		this.path = com.badlogic.gdx.Gdx.app.getType() == Application.ApplicationType.iOS ? WAV_MATCHER.reset(path).replaceFirst("mp3") : WAV_MATCHER.reset(path).replaceFirst("ogg");
		this.manager = assets;
	}

	@Override
	public long play() {
		return getDelegate().play();
	}

	@Override
	public long play(float volume) {
		return getDelegate().play(volume);
	}

	@Override
	public long play(float volume, float pitch, float pan) {
		return getDelegate().play(volume, pitch, pan);
	}

	@Override
	public long loop() {
		return getDelegate().loop();
	}

	@Override
	public long loop(float volume) {
		return getDelegate().loop(volume);
	}

	@Override
	public long loop(float volume, float pitch, float pan) {
		return getDelegate().loop(volume, pitch, pan);
	}

	@Override
	public void stop() {
		getDelegate().stop();
	}

	@Override
	public void pause() {
		getDelegate().pause();
	}

	@Override
	public void resume() {
		getDelegate().resume();
	}

	@Override
	public void dispose() {
		getDelegate().dispose();
	}

	@Override
	public void stop(long id) {
		getDelegate().stop(id);
	}

	@Override
	public void pause(long id) {
		getDelegate().pause(id);
	}

	@Override
	public void resume(long id) {
		getDelegate().resume(id);
	}

	@Override
	public void setLooping(long id, boolean looping) {
		getDelegate().setLooping(id, looping);
	}

	@Override
	public void setPitch(long id, float pitch) {
		getDelegate().setPitch(id, pitch);
	}

	@Override
	public void setVolume(long id, float volume) {
		getDelegate().setVolume(id, volume);
	}

	@Override
	public void setPan(long id, float pan, float volume) {
		getDelegate().setPan(id, pan, volume);
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public float getDuration() {
		return getDelegate().getDuration();
	}

	@Override
	public String toString() {
		return getDelegate().toString();
	}

	private AudioAsset getDelegate() {
		if (delegate == null) {
			// finishLoading blocks until the manager's whole queue is loaded, so the first call on
			// this object can stall its caller.
			if (!manager.isLoaded(path, ManagedSound.class)) {
				manager.load(path, ManagedSound.class);
				manager.finishLoading();
			}
			delegate = manager.get(path, ManagedSound.class);
			// Turns a missing asset into an exception naming the rewritten path.
			if (delegate == null) {
				throw new RuntimeException("Unable to load " + path);
			}
		}
		return delegate;
	}
}
