/*
 * Builds an idle stance: a stop limiter combined with an idle animation stance that receives the
 * bored animations given to bored(). reset clears that array before the base reset, so the builder
 * carries no animations into its next use.
 */
package net.prideno.sacrifices.game.ai.stances.builders;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ai.limiters.Limiters;
import net.prideno.sacrifices.game.ai.stances.IdleAnimationStance;
import net.prideno.sacrifices.game.mission.stance.Stance;
import net.prideno.sacrifices.game.mission.stance.StanceBuilder;

public class IdleStanceBuilder extends StanceBuilder {

	private String[] animations;

	public IdleStanceBuilder bored(String[] animations) {
		this.animations = animations;
		return this;
	}

	@Override
	public Stance buildStance(Entity entity) {
		IdleAnimationStance stance = stance(IdleAnimationStance.class);
		stance.setBoredAnimations(animations);

		return combine(limiter(Limiters.stop())).with(stance);
	}

	@Override
	public void reset() {
		animations = null;
		super.reset();
	}
}
