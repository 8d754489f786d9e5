/*
 * The kind of an entity object, as its object info gives.
 */
package net.prideno.gdx.spriter.data;

public enum SpriterObjectType {
	Sprite, Bone, Box, Point, Sound, Entity, Variable
}
