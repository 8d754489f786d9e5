package net.prideno.gdx.spriter.data;

/**
 * Shows key keyId of timeline timelineId, under the bone ref parentId (-1 for the entity itself).
 */
public class SpriterRef {

	public int id;
	public int parentId = -1;
	public int timelineId;
	public int keyId;
}
