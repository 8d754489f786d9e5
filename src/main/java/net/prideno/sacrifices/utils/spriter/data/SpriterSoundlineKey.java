package net.prideno.sacrifices.utils.spriter.data;

/**
 * A key of a &lt;soundline&gt;: the sound played at its time.
 */
public class SpriterSoundlineKey {
	public float time;
	public SpriterSound soundObject;
}
