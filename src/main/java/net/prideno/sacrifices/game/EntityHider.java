/*
 * Declares one operation, hide, which takes a prototype entity and returns an Integer.
 */
package net.prideno.sacrifices.game;

import com.badlogic.ashley.core.Entity;

public interface EntityHider {
	Integer hide(Entity prototype);
}
