package net.prideno.sacrifices.game.ai;

import com.badlogic.gdx.ai.a.c;
import com.badlogic.gdx.ai.g.d;
import com.badlogic.gdx.math.Vector2;

import net.prideno.sacrifices.game.physics.LimitedSteerable;
import net.prideno.sacrifices.game.physics.StaticSteerable;

/**
 * Each instance owns its own StaticSteerable target; reset clears it along with the inherited
 * state, so a reused instance keeps no old target.
 */
public class CharacterSteerable extends LimitedSteerable implements c<Vector2> {

	private final StaticSteerable target;

	public CharacterSteerable() {
		this.target = new StaticSteerable();
	}

	@Override
	public d<Vector2> getTargetLocation() {
		return target;
	}

	@Override
	public d<Vector2> newLocation() {
		return new CharacterSteerable();
	}

	@Override
	public void reset() {
		super.reset();
		target.reset();
	}
}
