/*
 * Whether a project file is an image or a sound.
 */
package net.prideno.gdx.spriter.data;

public enum SpriterFileType {
	Image, Sound
}
