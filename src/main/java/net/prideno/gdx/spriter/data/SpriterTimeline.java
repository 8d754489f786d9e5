package net.prideno.gdx.spriter.data;

import com.badlogic.gdx.utils.Array;

public class SpriterTimeline extends SpriterElement {

	public SpriterObjectType objectType = SpriterObjectType.Sprite;
	public Array<SpriterTimelineKey> keys = new Array<SpriterTimelineKey>();
}
