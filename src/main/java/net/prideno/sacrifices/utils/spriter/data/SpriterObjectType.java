package net.prideno.sacrifices.utils.spriter.data;

/**
 * The object_type of a timeline (or type of an obj_info); "sprite" when absent.
 */
public enum SpriterObjectType {
	Sprite, Bone, Box, Point, Sound, Entity, Variable
}
