/*
 * Gives remarks during body collection and finishes once no assignees remain.
 */
package net.prideno.sacrifices.game.ai.mood;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.mission.Mission;

public class BodyCollectionMood extends Mood {

	@Override
	boolean update(GameWorld world, Mission mission, float deltaTime) {
		return mission.assignees.size == 0;
	}

	@Override
	String getMood(Entity e, int slot) {

		// Nine times in ten nothing is said; otherwise slot 0 picks one of nine death lines and
		// every other slot picks one of five collection lines.
		if (MathUtils.randomBoolean(0.9f))
			return "";

		String text;

		switch (slot) {
		case 0:
			text = translate("death" + MathUtils.random(1, 9));
			break;

		default:
			text = translate("collection" + MathUtils.random(1, 5));
			break;
		}

		return text;
	}

	@Override
	public void reset() {
	}

}
