/*
 * A predicate that decides which entities a selection window offers.
 */
package net.prideno.sacrifices.ui.content;

import com.badlogic.ashley.core.Entity;

public interface EntityFilter {

	public boolean matches(Entity entity);
}
