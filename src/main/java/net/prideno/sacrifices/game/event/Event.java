/*
 * Base for a timed game event that records its creation time in milliseconds, a rarity, the
 * entities it concerns and, once decided, a result. Subclasses advance it in update and apply
 * outcomes in resolve. EventSystem treats a non-null result as finished. resolveWithStat turns the
 * rarity and a stat level into a random success roll, and sendHistory writes the event's
 * translation key into the histories of both entities.
 */
package net.prideno.sacrifices.game.event;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.core.Localizable;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.rarity.Rarity;

public abstract class Event implements Localizable {

	public long date;
	public Rarity level;
	protected EventResult result;

	/**
	 * Transient, so EventComponent.Builder saves these as entity ids instead.
	 */
	public transient Entity target, other;

	public Event() {
		date = System.currentTimeMillis();
	}

	/**
	 * Sets this {@link Event} result
	 */
	public void setResult(EventResult result){
		this.result = result;
	}

	/**
	 * Returns whether this {@link Event} has a result
	 */
	public boolean hasResult() {
		return result != null;
	}

	protected boolean resolveWithStat(int level){
		float baseFailureProba = computeBaseFailureChance(this.level);
		// Each stat level lowers the failure chance by 0.05: Common at level 3 fails with 0.75 -
		// 0.15 = 0.6, so it succeeds 40% of the time.
		float proba = baseFailureProba - level * 0.05f;
		boolean result = !MathUtils.randomBoolean(proba);
		return result;
	}

	private float computeBaseFailureChance(Rarity level) {
		float baseFailureProba;
		switch (level) {
		case Common:
			baseFailureProba = 0.75f;
			break;
		case Uncommon:
			baseFailureProba = 0.95f;
			break;
		case Epic:
			baseFailureProba = 1.15f;
			break;
		default:
			baseFailureProba = 0.75f;
			break;
		}
		return baseFailureProba;
	}

	protected void sendHistory(GameWorld world, Object... payload){
		sendHistory(world, target, payload);
		sendHistory(world, other, payload);
	}

	public void sendHistory(GameWorld world, Entity entity, Object... payload) {
		if (entity != null) {
			world.event.sendHistory(entity, date, translationKey(), payload);
		}
	}

	public abstract void update(GameWorld world, float deltaTime);

	public abstract void resolve(GameWorld world);

	public enum EventResult {
		Success, Failure, Neutral, Timeout
	}
}
