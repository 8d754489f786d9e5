package net.prideno.sacrifices.utils.spriter.data;

/**
 * The type attribute of a &lt;file&gt;: an image unless it reads "sound".
 */
public enum SpriterFileType {
	Image, Sound
}
