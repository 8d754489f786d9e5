package net.prideno.sacrifices.utils.spriter.data;

/**
 * An &lt;animation&gt;: its length in milliseconds, whether it loops, and its lines.
 */
public class SpriterAnimation {
	public int id;
	public String name;
	public float length;
	public boolean looping = true;
	public SpriterMainlineKey[] mainline;
	public SpriterTimeline[] timelines;
	public SpriterEventline[] eventlines;
	/** The keys of each soundline. */
	public SpriterSoundlineKey[][] soundlines;
}
