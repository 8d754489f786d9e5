package net.prideno.gdx.spriter.data;

import com.badlogic.gdx.utils.Array;

/**
 * Describes a named object of an entity: its type, its size and, for sprites, its frames.
 */
public class SpriterObjectInfo extends SpriterElement {

	public SpriterObjectType type = SpriterObjectType.Sprite;
	public float width, height;
	public Array<SpriterFileInfo> frames = new Array<SpriterFileInfo>();
}
