/*
 * Repeats BasicGroupMood scripts without end: whenever the base reports finished, reset draws a
 * new random script, and update still reports not finished.
 */
package net.prideno.sacrifices.game.ai.mood;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.mission.Mission;

public class LoopingGroupMood extends BasicGroupMood {
	
	public LoopingGroupMood(float interval, String[][][] keys) {
		super(interval, keys);
	}
	
	@Override
	boolean update(GameWorld world, Mission mission, float deltaTime) {
		if (super.update(world, mission, deltaTime))
			reset();
		return false;
	}

}
