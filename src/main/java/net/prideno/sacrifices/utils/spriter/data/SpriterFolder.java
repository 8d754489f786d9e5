package net.prideno.sacrifices.utils.spriter.data;

/**
 * A &lt;folder&gt; of an .scml file. Its files are indexed by their id.
 */
public class SpriterFolder {
	public int id;
	public String name;
	public SpriterFile[] files;
}
