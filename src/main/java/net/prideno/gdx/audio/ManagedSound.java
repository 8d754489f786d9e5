/*
 * Wraps a backend sound so that every volume passed to play, loop, setVolume and setPan is
 * multiplied by a fixed scale. It also tracks the ids it started, in order, so that an instance
 * beyond maxInstances stops the oldest one. stop of one id and stop of all keep that list in step
 * with what was stopped.
 */
package net.prideno.gdx.audio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.LongArray;

/**
 * A sound whose volumes are all scaled by a factor, and of which at most maxInstances play at
 * once: playing one more stops the oldest.
 */
public class ManagedSound extends StreamRegistry implements AudioAsset {

	private final String path;
	private final float scale;
	private final float duration;
	private final int maxInstances;
	/** The ids of the instances started, oldest first. */
	private final LongArray instances = new LongArray();

	public ManagedSound(Sound sound, String path, float scale, float duration, int maxInstances) {
		super(sound);
		this.path = path;
		this.scale = scale;
		this.duration = duration;
		this.maxInstances = maxInstances;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public float getDuration() {
		return duration;
	}

	/**
	 * Records a new instance. An id of -1 means the backend could not play it, so it is returned
	 * without being recorded. With maxInstances 2 and ids 5 and 7 tracked, starting 9 stops 5 and
	 * leaves 7 and 9.
	 */
	private long started(long id) {
		if (id != -1) {
			if (instances.size >= maxInstances) a.stop(instances.removeIndex(0));
			instances.add(id);
		}
		return id;
	}

	@Override
	public long play() {
		// Plays at volume 1, which the scale turns into the scale itself.
		return play(1);
	}

	@Override
	public long play(float volume) {
		return started(a.play(volume * scale));
	}

	@Override
	public long play(float volume, float pitch, float pan) {
		return started(a.play(volume * scale, pitch, pan));
	}

	@Override
	public long loop() {
		return loop(1);
	}

	@Override
	public long loop(float volume) {
		return started(a.loop(volume * scale));
	}

	@Override
	public long loop(float volume, float pitch, float pan) {
		return started(a.loop(volume * scale, pitch, pan));
	}

	@Override
	public void stop() {
		a.stop();
		instances.clear();
	}

	@Override
	public void pause() {
		a.pause();
	}

	@Override
	public void resume() {
		a.resume();
	}

	@Override
	public void dispose() {
		a.dispose();
	}

	@Override
	public void stop(long soundId) {
		a.stop(soundId);
		// Drops the id so it no longer counts toward the limit; an id that is not tracked leaves
		// the list as it was.
		instances.removeValue(soundId);
	}

	@Override
	public void pause(long soundId) {
		a.pause(soundId);
	}

	@Override
	public void resume(long soundId) {
		a.resume(soundId);
	}

	@Override
	public void setLooping(long soundId, boolean looping) {
		a.setLooping(soundId, looping);
	}

	@Override
	public void setPitch(long soundId, float pitch) {
		a.setPitch(soundId, pitch);
	}

	@Override
	public void setVolume(long soundId, float volume) {
		a.setVolume(soundId, volume * scale);
	}

	@Override
	public void setPan(long soundId, float pan, float volume) {
		a.setPan(soundId, pan, volume * scale);
	}

	@Override
	public String toString() {
		return path;
	}
}
