/*
 * Sacrifice crowd that accepts every villager and plays the jubilate stance instead of the
 * inherited one.
 */
package net.prideno.sacrifices.game.ai.missions.tutorial;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.SacrificeCrowd;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.mission.stance.StanceBuilder;

public class Jubilate extends SacrificeCrowd {

	public Jubilate(Entity sacrifice) {
		super(sacrifice);
	}

	@Override
	public boolean canApply(GameWorld world, Entity villager) {
		return true;
	}

	@Override
	public StanceBuilder stance() {
		return Stances.jubilate();
	}

}
