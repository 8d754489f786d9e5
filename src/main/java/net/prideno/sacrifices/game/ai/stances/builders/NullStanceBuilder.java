/*
 * Builds an empty stance for every entity, returning what the base builder's none() supplies.
 */
package net.prideno.sacrifices.game.ai.stances.builders;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.mission.stance.Stance;
import net.prideno.sacrifices.game.mission.stance.StanceBuilder;

public class NullStanceBuilder extends StanceBuilder {
	@Override
	public Stance buildStance(Entity entity) {
		return none();
	}
}
