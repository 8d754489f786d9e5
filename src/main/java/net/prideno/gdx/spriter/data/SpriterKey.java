package net.prideno.gdx.spriter.data;

/**
 * A key of a line, at time milliseconds from the animation's start.
 */
public class SpriterKey {

	public int id;
	public float time;
}
