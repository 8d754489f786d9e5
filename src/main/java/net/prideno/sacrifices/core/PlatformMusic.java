package net.prideno.sacrifices.core;

import com.badlogic.gdx.Application;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.prideno.gdx.audio.AudioAsset;

/**
 * Wraps an audio asset that is resolved on first use. Every playback call, dispose and toString
 * forward to that delegate.
 */
final public class PlatformMusic implements AudioAsset {
	
	/**
	 * Only the first "wav" in the path is replaced, wherever it occurs. For example,
	 * "music/theme.wav" becomes "music/theme.mp3" on iOS and "music/theme.ogg" elsewhere.
	 */
	final static private Matcher WAV_MATCHER = Pattern.compile("wav").matcher("");
	
	final private com.badlogic.gdx.a.e manager;
	final public String path;
	
	private AudioAsset delegate;
	
	public PlatformMusic(String path, com.badlogic.gdx.a.e assets) {
		super();
		this.delegate = null;
		this.path = com.badlogic.gdx.f.a.l() == Application.ApplicationType.iOS ? WAV_MATCHER.reset(path).replaceFirst("mp3") : WAV_MATCHER.reset(path).replaceFirst("ogg");
		this.manager = assets;
	}

	@Override
	public long a() {
		return getDelegate().a();
	}

	@Override
	public long a(float volume) {
		return getDelegate().a(volume);
	}

	@Override
	public long a(float volume, float pitch, float pan) {
		return getDelegate().a(volume, pitch, pan);
	}

	@Override
	public long b() {
		return getDelegate().b();
	}

	@Override
	public long b(float volume) {
		return getDelegate().b(volume);
	}

	@Override
	public long b(float volume, float pitch, float pan) {
		return getDelegate().b(volume, pitch, pan);
	}

	@Override
	public void c() {
		getDelegate().c();
	}

	@Override
	public void d() {
		getDelegate().d();
	}

	@Override
	public void e() {
		getDelegate().e();
	}

	@Override
	public void dispose() {
		getDelegate().dispose();
	}

	@Override
	public void a(long id) {
		getDelegate().a(id);
	}

	@Override
	public void b(long id) {
		getDelegate().b(id);
	}

	@Override
	public void c(long id) {
		getDelegate().c(id);
	}

	@Override
	public void a(long id, boolean looping) {
		getDelegate().a(id, looping);
	}

	@Override
	public void a(long id, float volume) {
		getDelegate().a(id, volume);
	}

	@Override
	public void b(long id, float pitch) {
		getDelegate().b(id, pitch);
	}

	@Override
	public void a(long id, float pan, float volume) {
		getDelegate().a(id, pan, volume);
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public float getDuration() {
		return getDelegate().getDuration();
	}

	/**
	 * Calling this resolves the delegate, so it can throw when the asset cannot be obtained.
	 */
	@Override
	public String toString() {
		return getDelegate().toString();
	}

	/**
	 * The result is cached after the first successful call. A null result throws, so forwarded
	 * calls never see a null delegate.
	 */
	private AudioAsset getDelegate() {
		if (delegate == null) {
			if (!manager.b(path, AudioAsset.class)) {
				manager.c(path, AudioAsset.class);
				manager.b();
			}
			delegate = manager.a(path, AudioAsset.class);
			if (delegate == null) {
				throw new RuntimeException("Unable to load " + path);
			}
		}
		return delegate;
	}
}
