package net.prideno.sacrifices.game;

import com.badlogic.ashley.core.Entity;

/**
 * Adapter interface to find entities thanks to their ID.
 * 
 */
public interface EntitySeeker {
	/**
	 * Takes a boxed Integer, matching what EntityHider.hide returns.
	 */
	Entity seek(Integer id);
}
