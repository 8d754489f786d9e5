package net.prideno.gdx.spriter.data;

import com.badlogic.gdx.utils.Array;

/**
 * Swaps files while it is applied: each instruction shows target instead of file, or nothing when
 * target is null.
 */
public class SpriterCharacterMap extends SpriterElement {

	public Array<SpriterMapInstruction> maps = new Array<SpriterMapInstruction>();
}
