package net.prideno.sacrifices.utils.spriter.data;

/**
 * A mainline key: the bones (parents first) and the objects (in z order) shown from its time on.
 */
public class SpriterMainlineKey extends SpriterKey {
	public SpriterRef[] boneRefs;
	public SpriterObjectRef[] objectRefs;
}
