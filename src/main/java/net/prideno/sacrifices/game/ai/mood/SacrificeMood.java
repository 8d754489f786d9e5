/*
 * Each update copies the Sacrifice mission's getAssigneds list and finishes once the mission has
 * no assignees; getMood speaks only for villagers in that list.
 */
package net.prideno.sacrifices.game.ai.mood;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.Sacrifice;
import net.prideno.sacrifices.game.devotion.DevotionComponent;
import net.prideno.sacrifices.game.mission.Mission;

public class SacrificeMood extends Mood {

	private Array<Entity> sacrificed;
	
	@Override
	boolean update(GameWorld game, Mission mission, float deltaTime) {
		final Sacrifice sacrifice = (Sacrifice) mission;
		sacrificed = sacrifice.getAssigneds();
		return mission.assignees.size == 0;
	}

	@Override
	String getMood(Entity e, int index) {
		// Null until the first update, which MoodSystem runs before asking for text; listed
		// villagers speak 15% of the time.
		if (sacrificed != null && sacrificed.contains(e, true)) {
			if (MathUtils.randomBoolean(0.85f)) {
				return "";
			}
			else {
				final DevotionComponent devotion = ComponentMappers.Devotion.get(e);
				final float minDev = devotion.minDevotion;
				// Devotion is scaled to 0..1 between its minimum and maximum; e.g. min 0, max 100,
				// devotion 30 gives 0.3, so a sacrifice2 key with suffix 1 to 8 is translated.
				final float devotionProgress = (devotion.devotion - minDev) / (devotion.maxDevotion - minDev);
				if (devotionProgress < 0.25f) {
					return sacrificeKey("1", 5);
				}
				else if (devotionProgress < 0.5f) {
					return sacrificeKey("2", 8);
				}
				else {
					return sacrificeKey("3", 9);
				}
			}
		}
		else {
			return "";
		}
	}

	private String sacrificeKey(String number, int max) {
		return translate("sacrifice" + number + MathUtils.random(1, max));
	}

	@Override
	public void reset() {}
}
