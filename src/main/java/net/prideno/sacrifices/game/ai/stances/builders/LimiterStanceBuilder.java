/*
 * Builds a stance that only limits movement, using the LimiterType given to limit(). Subclasses
 * reuse limiterType to add the same limit to their own animation stances.
 */
package net.prideno.sacrifices.game.ai.stances.builders;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.steer.Limiter;

import net.prideno.sacrifices.game.ai.limiters.Limiters;
import net.prideno.sacrifices.game.mission.stance.Stance;
import net.prideno.sacrifices.game.mission.stance.StanceBuilder;

public class LimiterStanceBuilder extends StanceBuilder {

	protected LimiterType limiterType;

	public LimiterStanceBuilder limit(LimiterType limiterType) {
		this.limiterType = limiterType;
		return this;
	}

	@Override
	public Stance buildStance(Entity entity) {
		// limit() must be called before building; each limiter is made for the given entity,
		// except Stop, which takes none.
		return limiter(limiterType.getLimiter(entity));
	}

	@Override
	public void reset() {
		limiterType = null;
		super.reset();
	}

	/**
	 * Enumeration type that provides common limiters
	 */
	public enum LimiterType {
		Stop {@Override final Limiter getLimiter(Entity entity) {return Limiters.stop();}},
		Run {@Override final Limiter getLimiter(Entity entity) {return Limiters.run(entity);}},
		WalkFast {@Override final Limiter getLimiter(Entity entity) {return Limiters.walkFast(entity);}},
		WalkSlow {@Override final Limiter getLimiter(Entity entity) {return Limiters.walkSlow(entity);}},
		Walk {@Override final Limiter getLimiter(Entity entity) {return Limiters.walk(entity);}},
		WalkVerySlow {@Override final Limiter getLimiter(Entity entity) {return Limiters.walkVerySlow(entity);}}

		;

		/**
		 * Each constant maps to one Limiters factory; Stop is the only one that ignores the
		 * entity.
		 */
		abstract Limiter getLimiter(Entity entity);
	}
}
