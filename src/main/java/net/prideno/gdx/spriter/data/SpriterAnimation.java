package net.prideno.gdx.spriter.data;

import com.badlogic.gdx.utils.Array;

/**
 * One animation of an entity. The main line tells, for each of its keys, which timeline keys are
 * shown and under which parent bone; the timelines hold the keys of each object, the event lines
 * the times their event fires, the sound lines the sounds they play. Times are in milliseconds.
 */
public class SpriterAnimation extends SpriterElement {

	public float length;
	public boolean looping = true;

	public Array<SpriterMainlineKey> mainlineKeys = new Array<SpriterMainlineKey>();
	public Array<SpriterTimeline> timelines = new Array<SpriterTimeline>();
	public Array<SpriterEventline> eventlines = new Array<SpriterEventline>();
	public Array<SpriterSoundline> soundlines = new Array<SpriterSoundline>();
}
