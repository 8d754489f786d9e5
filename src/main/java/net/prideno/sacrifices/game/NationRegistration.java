package net.prideno.sacrifices.game;

import com.badlogic.ashley.core.Entity;

/**
 * Entity registration into a nation.
 */
public interface NationRegistration {

	/**
	 * Register an entity to a nation
	 * @param entity The entity to register.
	 */
	void register(Entity entity);

}
