package net.prideno.sacrifices.utils.spriter.data;

/**
 * A &lt;bone_ref&gt;: the timeline and key it shows, and the index of its parent bone in the
 * mainline key's bones (-1 for none).
 */
public class SpriterRef {
	public int id;
	public int parentId = -1;
	public int timelineId;
	public int keyId;
}
