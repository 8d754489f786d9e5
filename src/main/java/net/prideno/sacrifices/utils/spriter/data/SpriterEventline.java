package net.prideno.sacrifices.utils.spriter.data;

/**
 * An &lt;eventline&gt;: its name is the event raised at each of its keys.
 */
public class SpriterEventline {
	public int id;
	public String name;
	public SpriterKey[] keys;
}
