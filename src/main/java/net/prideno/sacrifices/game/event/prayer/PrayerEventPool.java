/*
 * Starts prayer events on living villagers at a fixed interval, limiting how many can run at once
 * by the size of the village. On each tick the accumulator lets through, one random villager is
 * picked, a rarity is drawn, and a builder from that rarity's row tries to build an event. A built
 * event is thrown into the event system. It may trigger an attention animation, and it is
 * announced through a permanent local notification that carries the event entity's id.
 */
package net.prideno.sacrifices.game.event.prayer;

import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.DoNothing;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.EventSystem;
import net.prideno.sacrifices.game.event.prayer.content.ChangeSex;
import net.prideno.sacrifices.game.event.prayer.content.DeathWish;
import net.prideno.sacrifices.game.event.prayer.content.FireballWish;
import net.prideno.sacrifices.game.event.prayer.content.GetPregnant;
import net.prideno.sacrifices.game.event.prayer.content.GiveMeCloth;
import net.prideno.sacrifices.game.event.prayer.content.GiveMeWeapon;
import net.prideno.sacrifices.game.event.prayer.content.Healing;
import net.prideno.sacrifices.game.event.prayer.content.MakeMeOlder;
import net.prideno.sacrifices.game.event.prayer.content.MakeMeYounger;
import net.prideno.sacrifices.game.event.prayer.content.StartWork;
import net.prideno.sacrifices.game.event.prayer.content.StopWork;
import net.prideno.sacrifices.game.event.prayer.content.Treatment;
import net.prideno.sacrifices.game.event.prayer.content.WantTeammate;
import net.prideno.sacrifices.game.mission.Mission;
import net.prideno.sacrifices.game.notification.NotificationBuilder;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.notification.NotificationWeight;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.utils.IntervalAccumulator;

public class PrayerEventPool extends EventPool {
	
	/**
	 * Fixed ceiling on simultaneous prayers, however many villagers there are.
	 */
	private static final int MaxConcurrentPrayers = 5;
	
	/**
	 * Rows are indexed by the ordinal of the drawn rarity, so the row order must match those
	 * ordinals: Common, then Uncommon, then Epic. A builder may return null, in which case that
	 * tick creates no prayer.
	 */
	private static EventBuilder[][] Builders = {
		new EventBuilder[] {
			// Common
			new Treatment.Builder(Rarity.Common),
			new Healing.Builder(Rarity.Common),
			new GiveMeWeapon.Builder(Rarity.Common),
			new GiveMeCloth.Builder(Rarity.Common),
			new StartWork.Builder(),
			new StopWork.Builder(),
			new WantTeammate.Builder()
		},
		new EventBuilder[] {
				// Uncommon
				new Treatment.Builder(Rarity.Uncommon),
				new Healing.Builder(Rarity.Uncommon),
				new FireballWish.Builder(),
				new MakeMeYounger.Builder(),
				new MakeMeOlder.Builder(),
				new GiveMeWeapon.Builder(Rarity.Uncommon),
				new GiveMeCloth.Builder(Rarity.Uncommon),
			new GetPregnant.Builder()
			},
		new EventBuilder[] {
				// Epic
				new Treatment.Builder(Rarity.Epic),
				new Healing.Builder(Rarity.Epic),
				new DeathWish.Builder(),
				new GiveMeWeapon.Builder(Rarity.Epic),
				new GiveMeCloth.Builder(Rarity.Epic),
				new ChangeSex.Builder()
			}
	};
	
	/**
	 * Collects frame deltas; the update body runs only when accumulate reports that an interval of
	 * 60 has been completed.
	 */
	private final IntervalAccumulator buffer = new IntervalAccumulator(60);
	
	@Override
	public void update(GameWorld game, EventSystem system, float delta) {
		if (buffer.accumulate(delta) > 0) {
			ImmutableArray villagers = game.getEntities(Families.LivingVillager);
			
			int count = villagers.size();
			if (count == 0) {
				return;
			}
			
			int ongoingPrayersCount = system.getActivePrayersCount();
			// The number of allowed prayers is one per ten villagers plus one, capped at five.
			// With 25 villagers, 25 / 10 + 1 = 3, so if 2 are ongoing one more may start. From 40
			// villagers upward the cap of 5 applies.
			if (Math.min(count / 10 + 1, MaxConcurrentPrayers) - ongoingPrayersCount > 0) {
				
				// Only one villager is tried per tick; if it already has a prayer, the tick is
				// skipped and no other villager is tried.
				Entity specimen = (Entity) villagers.random();
				if (game.event.hasAnyOngoingPrayer(specimen)) {
					return;
				}
					
				Event event = random(Builders[eventRarity().ordinal()], game, specimen);
				
				if (event != null) {
					Entity eventEntity = system.throwEvent(event);
					
					Mission m = game.mission.getCurrentMission(specimen);
					// Only villagers whose current mission is DoNothing play the one-shot
					// animation.
					if (m != null && m instanceof DoNothing) {
						ComponentMappers.Spriter.get(specimen).player.playAnimationOnce("AttentionWhore", null);
					}
					
					// The payload is the id of the thrown event entity, and the notification
					// weight follows the event's rarity.
					game.notification.submitNotification(NotificationBuilder.begin(NotificationType.Prayer)
							.weight(NotificationWeight.fromRarity(event.level))
							.target(specimen)
							.payload(ComponentMappers.Id.get(eventEntity).id)
							.scope(NotificationScope.LocalPermanent)
							.end());
				}
			}
		}
	}

}
