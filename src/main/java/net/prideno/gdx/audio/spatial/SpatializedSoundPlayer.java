package net.prideno.gdx.audio.spatial;

import com.badlogic.gdx.utils.LongMap;
import com.badlogic.gdx.utils.Pool;

import net.prideno.gdx.audio.AudioAsset;

/**
 * Plays sounds at positions and keeps their instances by id; its owner advances them and has the
 * spatializer adjust them.
 */
public class SpatializedSoundPlayer<T> {

	public Spatializer<T> spatializer;
	/** Volume of every sound before spatialization. */
	public float volume = 1;
	public final LongMap<SpatializedSound<T>> instances = new LongMap<SpatializedSound<T>>();
	public final Pool<SpatializedSound<T>> pool = new Pool<SpatializedSound<T>>() {
		@Override
		protected SpatializedSound<T> newObject() {
			return new SpatializedSound<T>();
		}
	};

	/**
	 * Starts the sound silent at the position, then spatializes it.
	 * 
	 * @return the id of the instance, -1 if it could not play
	 */
	public long play(T position, AudioAsset sound) {
		long id = sound.play(0);
		if (id == -1) return -1;
		SpatializedSound<T> instance = pool.obtain();
		instance.position = position;
		instance.player = sound;
		instance.id = id;
		instance.playing = true;
		instance.duration = sound.getDuration();
		instances.put(id, instance);
		spatializer.spatialize(instance, volume);
		return id;
	}
}
