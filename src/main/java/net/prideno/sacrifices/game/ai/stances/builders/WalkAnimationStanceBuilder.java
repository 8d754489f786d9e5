/*
 * Builds a walking stance chosen by Type. Nominal and Slow combine the health-aware walk animation
 * stance with a normal or slow limiter. BadSad shuffles a fixed pool of clips under a very slow
 * limiter. Type must be set before building.
 */
package net.prideno.sacrifices.game.ai.stances.builders;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ai.limiters.Limiters;
import net.prideno.sacrifices.game.ai.stances.WalkAnimationStance;
import net.prideno.sacrifices.game.health.HealthSystem;
import net.prideno.sacrifices.game.mission.stance.NullStance;
import net.prideno.sacrifices.game.mission.stance.Stance;
import net.prideno.sacrifices.game.mission.stance.StanceBuilder;

public class WalkAnimationStanceBuilder extends StanceBuilder {

	/**
	 * Shuffle pool of ten entries: nine are "WalkBad" and one is "WalkSad".
	 */
	private final static String[] WalkBadSad = {
		"WalkBad",
		"WalkSad",
		"WalkBad","WalkBad","WalkBad","WalkBad","WalkBad","WalkBad","WalkBad","WalkBad"
	};

	private Type type;
	private HealthSystem healthSystem;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public HealthSystem getHealthSystem() {
		return healthSystem;
	}

	public void setHealthSystem(HealthSystem healthSystem) {
		this.healthSystem = healthSystem;
	}

	@Override
	public Stance buildStance(Entity entity) {
		final Stance s;
		switch (type) {
		case Nominal:
			s = combine(stance(WalkAnimationStance.class).setHealthSystem(healthSystem)).with(limiter(Limiters.walk(entity)));
			break;
		case Slow:
			s = combine(stance(WalkAnimationStance.class).setHealthSystem(healthSystem)).with(limiter(Limiters.walkSlow(entity)));
			break;
		case BadSad:
			s = combine(shuffledAnimations(WalkBadSad)).with(limiter(Limiters.walkVerySlow(entity)));
			break;
		// No current Type constant reaches this branch; it returns a NullStance obtained through
		// stance().
		default:
			s = stance(NullStance.class);
			break;
		}

		return s;
	}

	@Override
	public void reset() {
		type = null;
		healthSystem = null;
		super.reset();
	}

	public enum Type {
		Nominal,
		Slow,
		BadSad
	}
}
