package net.prideno.sacrifices.utils.spriter.data;

/**
 * An &lt;obj_info&gt; of an entity: an object's name, type and size.
 */
public class SpriterObjectInfo {
	public String name;
	public SpriterObjectType type;
	public float width, height;
}
