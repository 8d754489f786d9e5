package net.prideno.sacrifices.utils.spriter.data;

/**
 * A &lt;timeline&gt;: the keys of one object, bone, point or box (obj is its obj_info index).
 */
public class SpriterTimeline {
	public int id;
	public String name;
	public SpriterObjectType objectType = SpriterObjectType.Sprite;
	public int objectId;
	public SpriterTimelineKey[] keys;
}
