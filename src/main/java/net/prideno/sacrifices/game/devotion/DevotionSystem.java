/*
 * Turns faith generators and active faith totem dances into faith supplies on each buffered
 * update, and slowly drains the devotion of every generator. Per-entity faith rates come from
 * StatsSystem. The summed amount goes into one reused SuppliesComponent and is passed to the game
 * state once per update. Other systems raise devotion through the public addDevotion, which clamps
 * to the component's bounds and posts a local faith notification only when the value rose.
 */
package net.prideno.sacrifices.game.devotion;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.BufferedFastForwardableSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.notification.NotificationBuilder;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.game.notification.NotificationSystem;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.notification.NotificationWeight;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.game.totem.TotemDance;

public class DevotionSystem extends BufferedFastForwardableSystem {
	private static final float DevotionLossPerDay = -2f;
	// DevotionLossPerDay spread over a day
	private static final float DevotionLossPerSecond = DevotionLossPerDay / 86400f;

	private final StatsSystem stats;
	private final NotificationSystem notifications;

	/**
	 * Reused on every update; only its faith field is written here.
	 */
	private final SuppliesComponent production = new SuppliesComponent();

	private final ImmutableArray<Entity> entities;

	public DevotionSystem(GameWorld game, float updateInterval) {
		super(game, updateInterval);

		stats = game.stats;
		notifications = game.notification;

		entities = game.getEntities(Families.FaithGenerator);
	}

	/**
	 * Fast forward adds no faith and drains no devotion in this system.
	 */
	@Override
	public void fastForward(float deltaTime) {
		// Nothing
	}

	@Override
	public void updateBuffered(float deltaTime) {
		// Handle faith generation
		ImmutableArray<Entity> entities = this.entities;

		int count = entities.size();
		float generation = 0f;
		for (int i = 0; i < count; i++) {
			Entity entity = entities.get(i);
			StatSet stats = this.stats.getStats(entity);

			// faithGeneration is scaled to three faith per minute per point: a rate of 2 over a 10
			// s step gives 2*3*10/60 = 1 faith.
			generation += stats.faithGeneration * 3f * deltaTime / 60f;

			DevotionComponent devotion = ComponentMappers.Devotion.get(entity);
			// A null entity applies the daily drain without any notification.
			addDevotion(null, devotion, DevotionLossPerSecond * deltaTime);
		}

		int prayerGeneration = game.totem.getCurrentDances().get(TotemDance.Faith, 0);
		if (prayerGeneration > 0) {
			// Each dance yields one faith per minute: 2 dances over 30 s add 1.
			generation += prayerGeneration * deltaTime / 60f;
		}

		if (generation > 0f) {
			production.faith = generation;
			game.state.addSupplies(production, true, true);
		}
	}

	public void addDevotion(Entity entity, float amount) {
		DevotionComponent devotion = ComponentMappers.Devotion.get(entity);
		addDevotion(entity, devotion, amount);
	}

	/**
	 * Example: devotion 9, max 10 and amount +3 stores 10 and notifies; at 10 already the clamped
	 * value does not rise, so nothing is sent.
	 */
	private void addDevotion(Entity entity, DevotionComponent devotion, float amount) {
		float previousDevotion = devotion.devotion;
		float newDevotion = devotion.devotion = MathUtils.clamp(devotion.devotion + amount, devotion.minDevotion, devotion.maxDevotion);

		if (entity != null && newDevotion > previousDevotion) {
			// Notify new faith
			NotificationBuilder notif = NotificationBuilder.begin(NotificationType.Faith)
					.weight(NotificationWeight.Light)
					.target(entity)
					.scope(NotificationScope.LocalTemporary);
			notifications.submitNotification(notif.end());
		}
	}
}
