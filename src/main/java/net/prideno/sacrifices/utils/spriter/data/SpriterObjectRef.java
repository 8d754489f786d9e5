package net.prideno.sacrifices.utils.spriter.data;

/**
 * An &lt;object_ref&gt;: a bone reference with a z_index.
 */
public class SpriterObjectRef extends SpriterRef {
	public int zIndex;
}
