package net.prideno.gdx.spriter.data;

import com.badlogic.gdx.utils.Array;

/**
 * An event, named by name, that fires at each of its keys.
 */
public class SpriterEventline extends SpriterElement {

	public Array<SpriterKey> keys = new Array<SpriterKey>();
}
