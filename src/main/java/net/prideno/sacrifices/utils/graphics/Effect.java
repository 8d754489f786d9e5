package net.prideno.sacrifices.utils.graphics;

import net.prideno.gdx.graphics.Renderable;

/**
 * Something the game renders in its queues: it is updated, then drawn, see-through while it
 * hides something.
 */
public interface Effect extends Renderable {

	boolean hiding();

	/** Returns true once it has ended. */
	boolean update(float delta);
}
