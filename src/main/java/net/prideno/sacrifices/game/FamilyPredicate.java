/*
 * Adapts an Ashley Family to a libGDX Predicate, so filters such as EntityIterator's can select
 * entities by family membership.
 */
package net.prideno.sacrifices.game;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.utils.Predicate;

public class FamilyPredicate implements Predicate<Entity> {
	private final Family family;
	
	public FamilyPredicate(Family family) {
		this.family = family;
	}

	@Override
	public boolean evaluate(Entity object) {
		return family.matches(object);
	}
}
