/*
 * Gives a lone entity a rare remark about its worst need: fetch ranks devotion, hunger and hygiene
 * into tiers, and key builds a numbered variant; update never finishes.
 */
package net.prideno.sacrifices.game.ai.mood;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.devotion.DevotionComponent;
import net.prideno.sacrifices.game.health.HungerSystem;
import net.prideno.sacrifices.game.health.HygieneSystem;
import net.prideno.sacrifices.game.mission.Mission;

public class DefaultSingleMood extends Mood {
	
	@Override
	boolean update(GameWorld world, Mission mission, float deltaTime) {
		return false;
	}

	@Override
	String getMood(Entity e, int slot) {
		// Only 5% of calls produce a remark.
		return MathUtils.randomBoolean(0.05f) ? translate(fetch(e)) : "";
	}
	
	private String fetch(Entity e) {
		
		DevotionComponent devotionComp = ComponentMappers.Devotion.get(e);
		
		if (devotionComp == null) {
			return "";
		}
		
		// Devotion is normalised to its min-max span: min 0, max 100 and devotion 30 give 0.3,
		// which passes the first check and, if hunger and hygiene are not severe, lands in
		// devotion2.
		float devotion = devotionComp.devotion - devotionComp.minDevotion;
		float range = devotionComp.maxDevotion - devotionComp.minDevotion;
		float devotionRatio = devotion / range;
		
		// Checks run from most to least severe, and each tier tests devotion, then hunger, then
		// hygiene, so a severe need outranks any milder one.
		if (devotionRatio < 0.25f) {
			return key("devotion1", 3);
		}
		
		HungerSystem.HungerLevel hungerLevel = ComponentMappers.Hunger.get(e).level;
		if (hungerLevel == HungerSystem.HungerLevel.Famished || hungerLevel == HungerSystem.HungerLevel.Starving) {
			return key("hunger1", 3);
		}
		
		HygieneSystem.HygieneLevel hygieneLevel = ComponentMappers.Hygiene.get(e).level;
		if (hygieneLevel == HygieneSystem.HygieneLevel.Sick || hygieneLevel == HygieneSystem.HygieneLevel.Diseased) {
			return key("hygiene1", 3);
		}
		
		if (devotionRatio < 0.5f) {
			return key("devotion2", 3);
		}
		
		if (hungerLevel == HungerSystem.HungerLevel.Hungry) {
			return key("hunger2", 3);
		}
		
		if (hygieneLevel == HygieneSystem.HygieneLevel.Feeble) {
			return key("hygiene2", 5);
		}
		
		if (devotionRatio < 0.75f) {
			return key("devotion3", 4);
		}
		
		if (hungerLevel == HungerSystem.HungerLevel.Appetized) {
			return key("hunger3", 2);
		}
		
		if (hygieneLevel == HygieneSystem.HygieneLevel.Fit) {
			return key("hygiene3", 4);
		}
		
		return key("perfect", 30);
	}
	
	private String key(String social, int maxIndex) {
		// For example, key("hunger1", 3) can return "single.hunger12".
		return "single." + social + MathUtils.random(1, maxIndex);
	}

	@Override
	public void reset() {
	}

}
