/*
 * Base class for prayer events that the player answers with a choice, settled by a stat check
 * against the target's stats. makeAChoice turns the choice into a Success, Failure or Neutral
 * result, either from the player or, in update, at random after a timeout. resolve then adds the
 * rarity-based gain or loss to the target's devotion. sendHistory logs the outcome under a key
 * suffixed by the result and keeps the returned entry for getLastHistory. Subclasses supply the
 * stat, the translation key and their own resolve.
 */
package net.prideno.sacrifices.game.event.interactiveprayer;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.HistoryItem;
import net.prideno.sacrifices.game.event.prayer.PrayerEvent;
import net.prideno.sacrifices.game.notification.Notification;
import net.prideno.sacrifices.game.notification.NotificationSystem;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.stats.StatWrapper;

public abstract class InteractivePrayerEvent extends PrayerEvent {

	/**
	 * This builder is shared by all instances and reused for each key. It is cleared before every
	 * use, so text from an earlier key cannot remain.
	 */
	private static final StringBuilder Builder = new StringBuilder();

	/**
	 * The field is marked transient, so Java serialization does not write it.
	 */
	private transient HistoryItem lastHistory;
	{
		lastHistory = null;
	}

	public InteractivePrayerEvent(float duration) {
		super(duration);
	}

	@Override
	public float getDevotionGain() {
		float base;
		// Common, Uncommon and Epic give 1, 2 and 3. Any other rarity falls into default, which
		// shares the Common branch and gives 1.
		switch (level) {
			default:
			case Common:
				base = 1;
				break;
			case Uncommon:
				base = 2;
				break;
			case Epic:
				base = 3;
				break;
		}

		return base;
	}

	@Override
	public float getDevotionLoss() {
		// Loss mirrors the gain: an Uncommon event gives +2 on success and -2 on failure.
		float base = getDevotionGain();

		return -base;
	}

	@Override
	public boolean isFulfilled(GameWorld world) {
		return false;
	}

	public abstract StatWrapper stat();

	public boolean isSuccessful() {
		return result == EventResult.Success;
	}

	public boolean isFailed() {
		return result == EventResult.Failure;
	}

	@Override
	public void sendHistory(GameWorld world, Entity subject, Object... props) {
		if (subject == null) return;

		String key = null;
		// Only Success and Failure add a suffix. For any other result the key stays null and the
		// bare translation key is used.
		switch (result) {
			case Success:
				key = ".success";
				break;
			case Failure:
				key = ".failure";
				break;
		}

		String translationKey = translationKey();
		if (key != null) {
			Builder.setLength(0);
			// For example, abicoloredmushroom with a Success result yields
			// abicoloredmushroom.success.
			Builder.append(translationKey).append(key);
			translationKey = Builder.toString();
		}

		this.lastHistory = world.event.sendHistory(subject, date, translationKey, props);
	}

	@Override
	public void update(GameWorld world, float delta) {
		// Sync notification
		NotificationSystem notif = world.notification;
		// The notification for this target, if one exists, is refreshed on every update before the
		// base update runs.
		Notification n = notif.findNotification(NotificationType.InteractivePrayerMission, target);
		if (n != null) notif.updateNotification(n);

		super.update(world, delta);

		// Check if it timed out
		if (result == EventResult.Timeout) {
			// A timed-out event is settled by a coin flip. Half the time the stat check runs as if
			// the player chose to fulfil it; otherwise the result is Neutral.
			makeAChoice(world, MathUtils.randomBoolean());
		}
	}

	@Override
	public void resolve(GameWorld world) {
		if (target == null) return;

		// Devotion changes only for targets that have a Devotion component, and a Neutral result
		// leaves it unchanged.
		if (ComponentMappers.Devotion.has(target)) {
			switch (result) {
				case Success:
					world.devotion.addDevotion(target, getDevotionGain());
					break;
				case Failure:
					world.devotion.addDevotion(target, getDevotionLoss());
					break;
				case Neutral:
					break;
			}
		}
	}

	public void makeAChoice(GameWorld world, boolean fulfilling) {
		if (fulfilling) {
			// Resolving with stat
			StatWrapper stat = stat();
			// The stat value is read from the target's current stats, and resolveWithStat decides
			// between success and failure.
			boolean success = resolveWithStat(stat.value(world.stats.getStats(target)));

			setResult(success ? EventResult.Success : EventResult.Failure);
		} else {
			setResult(EventResult.Neutral);
		}
	}

	public HistoryItem getLastHistory() {
		return lastHistory;
	}
}
