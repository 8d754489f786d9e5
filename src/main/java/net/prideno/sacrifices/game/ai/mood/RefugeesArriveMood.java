/*
 * Finishes once its mission has no assignees and otherwise gives each villager a random translated
 * line chosen by assignee position.
 */
package net.prideno.sacrifices.game.ai.mood;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.mission.Mission;

public class RefugeesArriveMood extends Mood {

	@Override
	boolean update(GameWorld game, Mission mission, float deltaTime) {
		// Keep showing mood while the mission has assignees
		return mission.assignees.size == 0;
	}

	@Override
	String getMood(Entity e, int index) {
		// 85% of calls give empty text; index 1 uses set 2, index 2 set 1, any other set 3, e.g.
		// tutorial.neighbourarrive21.
		if (MathUtils.randomBoolean(0.85f)) {
			return "";
		}
		else {
			switch (index) {
			case 1:
				return translate(neighbourArriveKey("2", 2));
			case 2:
				return translate(neighbourArriveKey("1", 2));
			default:
				return translate(neighbourArriveKey("3", 2));
			}
		}
	}

	private String neighbourArriveKey(String number, int max) {
		return "tutorial.neighbourarrive" + number + MathUtils.random(1, max);
	}

	@Override
	public void reset() {}
}
