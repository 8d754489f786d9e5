/*
 * Base class for timed prayers made by a single villager. On each update it sets the result to
 * Neutral if the target is missing or dead, or to Success if the wish is fulfilled, and then
 * passes control to TemporalEvent's own update. resolve then changes the target's devotion and
 * prayer statistics according to the outcome. Subclasses supply isFulfilled, and their nested
 * Builder subclasses create an instance only when the target has no ongoing prayer of the same
 * class.
 */
package net.prideno.sacrifices.game.event.prayer;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.TemporalEvent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatsSystem;

public abstract class PrayerEvent extends TemporalEvent {
	
	public PrayerEvent() {
		this(300f);
	}
	public PrayerEvent(float duration) {
		super(duration);
	}
	public PrayerEvent(Rarity level) {
		// The duration grows with rarity as 300 times (ordinal + 1), so a rarity with ordinal 2
		// waits 900.
		this(300f * (level.ordinal() + 1));
		this.level = level;
	}
	
	/**
	 * The result is decided before TemporalEvent's update runs, so the base class sees any Neutral
	 * or Success set during this same frame.
	 */
	@Override
	public void update(GameWorld game, float delta) {
		// If associated peasant is missing or dead, event is neutral
		if (target == null || game.death.isDead(target)) {
			setResult(EventResult.Neutral);
		} else if (isFulfilled(game)) {
			setResult(EventResult.Success);
		}
		
		super.update(game, delta);
	}
	
	@Override
	public void resolve(GameWorld game) {
		// Only targets with a devotion component are affected; Neutral and Failure results fall to
		// the default branch and change nothing.
		if (target != null && ComponentMappers.Devotion.has(target)) {
			
			final long timestamp = System.currentTimeMillis();
			
			switch (result) {
			case Timeout:
				// getDevotionLoss returns a negative value, so adding it lowers devotion, for
				// example by 0.5 for Uncommon.
				game.devotion.addDevotion(target, getDevotionLoss());
				
				// Denied prayers
				game.statistics.getStatistics().prayersLeft++;
				game.event.sendHistory(target, timestamp, "prayer.deny", StatsSystem.getName(target), game.app.localization.eventName(this));
				break;
			case Success:
				game.devotion.addDevotion(target, getDevotionGain());
				
				// Granted prayers
				game.statistics.getStatistics().prayersGranted++;
				game.event.sendHistory(target, timestamp, "prayer.accept", StatsSystem.getName(target), game.app.localization.eventName(this));
				break;
			default:
				break;
			}
		}
	}

	public float getDevotionGain() {
		switch (level) {
		case Epic:
			return 2f;
		case Uncommon:
			return 1f;
		default:
			return 0.5f;
		}
	}

	public float getDevotionLoss() {
		switch (level) {
		case Epic:
			return -1f;
		case Uncommon:
			return -0.5f;
		default:
			return -0.25f;
		}
	}

	public abstract boolean isFulfilled(GameWorld game);
	
	public static abstract class Builder implements EventPool.EventBuilder {
		
		private final Class<? extends PrayerEvent> type;
		
		public Builder(Class<? extends PrayerEvent> type) {
			super();
			this.type = type;
		}

		@Override
		public PrayerEvent build(GameWorld game, Entity target) {
			// Check wether same prayer has already been asked
			boolean prayerOngoing = game.event.hasOngoingPrayer(target, type);
			
			// A null return means no prayer is created; buildPrayer can also return null when its
			// own conditions are not met.
			return prayerOngoing ? null : buildPrayer(game, target);
		}
		
		public abstract PrayerEvent buildPrayer(GameWorld game, Entity target);
	}
}
