package net.prideno.sacrifices.utils.spriter.data;

/**
 * A timeline key: its spin (1 counter-clockwise, -1 clockwise, 0 none) and either a bone or an
 * object.
 */
public class SpriterTimelineKey extends SpriterKey {
	public int spin = 1;
	public SpriterSpatial boneInfo;
	public SpriterObject objectInfo;
}
