package net.prideno.sacrifices.ui.stats;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.stats.StatSet;

/**
 * A StatWidget can update itself based on
 * an entity and a {@link StatSet}
 * 
 */
public interface StatWidget {

	/**
	 * Updates this widget based on specified input
	 * 
	 * @param entity Entity to use
	 * @param stats Stats to use
	 */
	void update(Entity entity, StatSet stats);
}
