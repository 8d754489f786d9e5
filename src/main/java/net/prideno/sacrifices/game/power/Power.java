/*
 * Contract for targetable powers: mayApply filters candidate entities, apply starts the effect,
 * and icon and cost describe it.
 */
package net.prideno.sacrifices.game.power;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.core.Localizable;
import net.prideno.sacrifices.game.GameWorld;

public interface Power extends Localizable {
	
	boolean mayApply(Entity target);
	
	void apply(GameWorld game, Entity entity);

	String icon();

	int cost();
}
