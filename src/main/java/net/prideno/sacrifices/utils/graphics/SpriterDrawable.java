package net.prideno.sacrifices.utils.graphics;

import net.prideno.sacrifices.utils.spriter.SpriterPlayer;
import net.prideno.sacrifices.utils.spriter.data.SpriterObject;

/**
 * An effect attached to a Spriter player, built from a descriptor
 * {@code <b|f>#<type>#<params>...}: drawn behind (background) or in front of (foreground) its
 * player, or over everything when neither.
 */
public interface SpriterDrawable extends Effect {

	String name();

	boolean background();

	boolean foreground();

	/** Whether it follows its player when the frame has no point of its name. */
	boolean autoFollow();

	String descriptor();

	/**
	 * Follows the master player, at the point named after the effect when there is one, and
	 * plays for delta seconds.
	 * 
	 * @return true once it has ended
	 */
	boolean update(float x, float y, SpriterPlayer master, SpriterObject point, float delta);

	/** Ends it at once. */
	void stop();

	void dispose();
}
