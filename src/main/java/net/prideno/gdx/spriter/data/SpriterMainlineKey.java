/*
 * A main-line key: the bone and object timeline keys shown at its time.
 */
package net.prideno.gdx.spriter.data;

import com.badlogic.gdx.utils.Array;

public class SpriterMainlineKey extends SpriterKey {

	public Array<SpriterRef> boneRefs = new Array<SpriterRef>();
	/** In drawing order, back first. */
	public Array<SpriterRef> objectRefs = new Array<SpriterRef>();
}
