/*
 * Gives an occasional one-line remark: with probability chance, getMood picks a numbered variant
 * of key, and update never finishes.
 */
package net.prideno.sacrifices.game.ai.mood;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.mission.Mission;

public class BasicSingleMood extends Mood {
	
	private final float chance;
	private final String key;
	private final int maxIndex;
	
	public BasicSingleMood(float chance, String key, int maxIndex) {
		this.chance = chance;
		this.key = key;
		this.maxIndex = maxIndex;
	}

	@Override
	boolean update(GameWorld world, Mission mission, float deltaTime) {
		return false;
	}

	@Override
	String getMood(Entity e, int slot) {
		// MathUtils.random(1, maxIndex) is inclusive, so key "x" with maxIndex 3 yields x1, x2 or
		// x3.
		return MathUtils.randomBoolean(chance) ? translate(key + MathUtils.random(1, maxIndex)) : "";
	}

	@Override
	public void reset() {
	}
}
