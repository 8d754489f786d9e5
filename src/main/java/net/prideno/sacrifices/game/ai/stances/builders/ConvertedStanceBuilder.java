/*
 * Builds the stance for a converted entity: the devotion-based animation stance combined with a
 * stop limiter, so the entity plays its clip without moving.
 */
package net.prideno.sacrifices.game.ai.stances.builders;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ai.limiters.Limiters;
import net.prideno.sacrifices.game.ai.stances.ConvertedAnimationStance;
import net.prideno.sacrifices.game.mission.stance.Stance;
import net.prideno.sacrifices.game.mission.stance.StanceBuilder;

public class ConvertedStanceBuilder extends StanceBuilder {
	@Override
	public Stance buildStance(Entity entity) {
		return combine(stance(ConvertedAnimationStance.class)).with(limiter(Limiters.stop()));
	}
}
