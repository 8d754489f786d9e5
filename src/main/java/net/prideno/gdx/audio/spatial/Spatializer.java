package net.prideno.gdx.audio.spatial;

/**
 * Sets the volume and pan of a playing sound from its position.
 * 
 * @param <T> the type of the positions
 */
public interface Spatializer<T> {

	/** Applies to the sound the given volume, as heard from where the listener is. */
	void spatialize(SpatializedSound<T> sound, float volume);
}
