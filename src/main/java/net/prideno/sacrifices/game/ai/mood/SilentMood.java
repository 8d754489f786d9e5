/*
 * Never reports itself finished and always gives empty text, so MoodSystem retires it only once
 * its mission has no assignees.
 */
package net.prideno.sacrifices.game.ai.mood;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.mission.Mission;

/**
 * Show no mood at all.
 */
public class SilentMood extends Mood {

	@Override
	boolean update(GameWorld game, Mission mission, float deltaTime) {
		return false;
	}

	@Override
	String getMood(Entity e, int index) {
		return "";
	}

	@Override
	public void reset() {}
	
}
