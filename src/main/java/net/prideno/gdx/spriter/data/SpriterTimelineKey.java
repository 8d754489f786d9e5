package net.prideno.gdx.spriter.data;

/**
 * A key of a timeline: a bone's place (boneInfo) or an object's (objectInfo). spin is the way the
 * angle turns to the next key: 1 counter-clockwise, -1 clockwise, 0 not at all.
 */
public class SpriterTimelineKey extends SpriterKey {

	public int spin = 1;
	public SpriterSpatial boneInfo;
	public SpriterObject objectInfo;
}
