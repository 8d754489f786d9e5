package net.prideno.gdx.audio.spatial;

import com.badlogic.gdx.utils.Pool;

import net.prideno.gdx.audio.AudioAsset;

/**
 * One playing instance of a sound at a position, with how long it has played.
 */
public class SpatializedSound<T> implements Pool.Poolable {

	public T position;
	public AudioAsset player;
	public long id = -1;
	public float volume, pan;
	public boolean playing, looping;
	/** Seconds. */
	public float elapsed, duration;

	/** Sends pan and volume to the sound when either changed. */
	public void setPanAndVolume(float pan, float volume) {
		if (pan != this.pan || volume != this.volume) {
			this.pan = pan;
			this.volume = volume;
			player.setPan(id, pan, volume);
		}
	}

	@Override
	public void reset() {
		position = null;
		player = null;
		id = -1;
		volume = pan = 0;
		playing = looping = false;
		elapsed = duration = 0;
	}
}
