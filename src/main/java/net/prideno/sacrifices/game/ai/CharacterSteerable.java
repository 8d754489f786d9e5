/*
 * A steerable character that can also act as a formation member: it owns a fixed target location,
 * handed out by getTargetLocation, and reset clears both the inherited steering state and that
 * target.
 */
package net.prideno.sacrifices.game.ai;

import com.badlogic.gdx.ai.fma.FormationMember;
import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Vector2;

import net.prideno.sacrifices.game.physics.LimitedSteerable;
import net.prideno.sacrifices.game.physics.StaticSteerable;

public class CharacterSteerable extends LimitedSteerable implements FormationMember<Vector2> {

	private final StaticSteerable target;

	public CharacterSteerable() {
		this.target = new StaticSteerable();
	}

	@Override
	public Location<Vector2> getTargetLocation() {
		return target;
	}

	@Override
	public Location<Vector2> newLocation() {
		// Each call builds a whole new character, with its own new target, as the fresh location.
		return new CharacterSteerable();
	}

	@Override
	public void reset() {
		super.reset();
		target.reset();
	}
}
