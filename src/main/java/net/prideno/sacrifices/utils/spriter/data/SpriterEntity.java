package net.prideno.sacrifices.utils.spriter.data;

/**
 * An &lt;entity&gt;: its objects, character maps and animations.
 */
public class SpriterEntity {
	public int id;
	public String name;
	public SpriterObjectInfo[] objectInfos;
	public SpriterCharacterMap[] characterMaps;
	public SpriterAnimation[] animations;
}
