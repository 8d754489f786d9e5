/*
 * Runs every event held by an event entity. At the pool interval each event pool may spawn new
 * events. On each buffered update, unresolved events advance and resolve when they gain a result,
 * and entities whose event already had one are removed, so a resolved event stays visible for one
 * more update. An entity listener keeps a per-target index that the prayer queries read. The
 * system also launches personal, interactive and failed events, counts and rerolls expeditions,
 * routes prayer answers, appends bounded history entries, and schedules a teaser on dispose.
 */
package net.prideno.sacrifices.game.event;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.Localizable;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.BufferedFastForwardableSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.NationRegistration;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEventPool;
import net.prideno.sacrifices.game.event.interactiveprayer.InteractivePrayerEvent;
import net.prideno.sacrifices.game.event.interactiveprayer.InteractivePrayerEventPool;
import net.prideno.sacrifices.game.event.prayer.PrayerEvent;
import net.prideno.sacrifices.game.event.prayer.PrayerEventPool;
import net.prideno.sacrifices.game.event.production.ProductionEventPool;
import net.prideno.sacrifices.game.event.village.VillageEventPool;
import net.prideno.sacrifices.game.notification.NotificationBuilder;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.game.notification.NotificationSystem;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.notification.NotificationWeight;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.stats.GameStateSystem;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.game.tutorial.HelpType;
import net.prideno.sacrifices.game.tutorial.TutorialComponent;
import net.prideno.sacrifices.utils.IntervalAccumulator;
import net.prideno.sacrifices.utils.Pools2;

public class EventSystem extends BufferedFastForwardableSystem implements Disposable {

	private final StatsSystem stats;
	private final NotificationSystem notifications;

	private final IntervalAccumulator poolBuffer;
	private final ImmutableArray<Entity> entities;
	/**
	 * Events grouped by target entity and kept in step with event entities by eventEntityListener;
	 * arrays stay in the map when they become empty.
	 */
	private final ObjectMap<Entity, Array<Event>> eventsByTarget = new ObjectMap<>();
	/**
	 * Reused for the reroll price; only its blood field is set.
	 */
	private final SuppliesComponent rerollCost = new SuppliesComponent();

	/**
	 * Set when the nation entity registers, and isPrayerAccepted dereferences it, so that call
	 * requires registration first.
	 */
	private TutorialComponent tutorial = null;

	private final EntityListener eventEntityListener;
	private final EventPool[] allPools;
	private final ProductionEventPool productionPool;
	private final InteractivePrayerEventPool interactivePool;

	public EventSystem(GameWorld game, float updateInterval, float poolInterval) {
		super(game, updateInterval);

		// Stats
		stats = game.stats;
		notifications = game.notification;

		// Pool events
		poolBuffer = new IntervalAccumulator(poolInterval);

		// Tutorial
		game.registerForNation(new NationRegistration() {
			@Override
			public void register(Entity nationEntity) {
				tutorial = ComponentMappers.Tutorial.get(nationEntity);
			}
		});

		// Update events
		entities = game.getEntities(Families.Event);

		eventEntityListener = new EntityListener() {
			@Override
			public void entityAdded(Entity entity) {
				Event event = ComponentMappers.Event.get(entity).event;
				Entity target = event.target;
				// Events without a target are not indexed and so never appear in the prayer
				// queries.
				if (target != null) {
					Array<Event> events = eventsByTarget.get(target);
					if (events == null) {
						events = new Array<>();
						eventsByTarget.put(target, events);
					}
					events.add(event);
				}
			}
			@Override
			public void entityRemoved(Entity entity) {
				Event event = ComponentMappers.Event.get(entity).event;
				if (event != null) {
					Entity target = event.target;
					if (target != null) {
						Array<Event> events = eventsByTarget.get(target);
						if (events != null) {
							events.removeValue(event, true);
						}
					}
				}
			}
		};

		// Event pools
		allPools = new EventPool[] {
				productionPool = new ProductionEventPool(),
				new VillageEventPool(),
				new PrayerEventPool(),
				new ExpeditionEventPool(),
				interactivePool = new InteractivePrayerEventPool()
		};
	}

	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);
		// Registered here and removed in removedFromEngine, so the index is only updated while
		// this system belongs to an engine.
		engine.addEntityListener(Families.Event, 0, eventEntityListener);
	}

	@Override
	public void removedFromEngine(Engine engine) {
		engine.removeEntityListener(eventEntityListener);
		super.removedFromEngine(engine);
	}

	@Override
	public void updateBuffered(float deltaTime) {
		// A positive poolDelta is the time step handed to every pool; zero means no pool runs on
		// this update.
		float poolDelta = poolBuffer.accumulate(deltaTime);

		if (poolDelta > 0f) {
			for (EventPool pool : allPools) {
				pool.update(game, this, poolDelta);
			}
		}

		// Update events statuses
		for (Entity entity : entities){
			Event event = ComponentMappers.Event.get(entity).event;

			// An event that got its result on an earlier update was resolved then, so here it is
			// only removed and resolve is not called a second time.
			if (event.hasResult()) {
				// Remove
				game.removeEntity(entity);
			}
			else{
				// Update
				event.update(game, deltaTime);

				if (event.hasResult()) {
					// Trigger event result
					event.resolve(game);
				}
			}
		}
	}

	@Override
	public void fastForward(float deltaTime) {
		// Events still happen during fast forward
		update(deltaTime);
	}

	@Override
	public void dispose() {
		// Reschedule notification
		SacrificesGame app = SacrificesGame.instance;
		Translator localization = app.localization;
		GameStateSystem state = game.state;
		String title = localization.titledName(state.getPlayerName(), state.getPlayerTitle());

		long now = System.currentTimeMillis();

		// A null tutorial state selects the weekly teaser, and any other state selects the
		// tutorial teaser.
		if (game.tutorial.getTutorialState() == null){
			// One week from now
			app.trackEvent(now + 604800000L, localization.format("game.teaser.weekly", title));
		}
		else{
			// Four hours from now
			app.trackEvent(now + 14400000L, localization.format("game.teaser.tutorial", title));
		}
	}

	public Entity throwEvent(Event event){
		return game.entityFactory.createEvent(event);
	}

	public void triggerPersonalEvent(Entity member, Entity target){
		StatSet stats = this.stats.getStats(member);

		Event event = productionPool.randomPersonalEvent(game, member, stats);

		if (event != null){
			event.other = target;
			// A zero-length update lets the event settle at once. Only an event that did so is
			// spawned and resolved, and its entity is removed on the next update because it
			// already has a result. An unsettled event is dropped.
			event.update(game, 0f);
			if (event.hasResult()){
				throwEvent(event);
				event.resolve(game);
			}
		}
	}

	public void triggerInteractivePersonalEvent(Array<Entity> members, Entity target){
		// Allow at most 3 ongoing interactive prayers
		if (getInteractivePrayersCount() < 3) {
			// Members are tried from last to first and the first one that yields an event wins, so
			// one call starts at most one interactive prayer.
			for (int i = members.size - 1; i >= 0; i--) {
				Entity member = members.get(i);
				Event event = interactivePool.randomInteractiveEvent(game, member);
				if (event != null) {
					event.other = target;
					game.tutorial.checkHelp(HelpType.InteractivePrayer);
					Entity eventEntity = throwEvent(event);

					NotificationBuilder notification = NotificationBuilder.begin(NotificationType.InteractivePrayerMission)
							.weight(NotificationWeight.fromRarity(event.level))
							.target(member)
							.payload(ComponentMappers.Id.get(eventEntity).id)
							.scope(NotificationScope.GlobalPermanent)
							.scope(NotificationScope.LocalPermanent);
					game.notification.submitNotification(notification.end());
					return;
				}
			}
		}
	}

	public void throwFailedEvent(Event event){
		// Setting the result before spawning means the update loop removes the entity without
		// calling update or resolve again.
		event.setResult(Event.EventResult.Failure);
		throwEvent(event);
		event.resolve(game);
	}

	/**
	 * Linear identity scan over event entities; returns null when the event has no entity.
	 */
	private Entity findEventEntity(Event event) {
		ImmutableArray<Entity> entities = this.entities;
		for (int i = 0, count = entities.size(); i < count; i++) {
			final Entity entity = entities.get(i);
			if (ComponentMappers.Event.get(entity).event == event) {
				return entity;
			}
		}
		return null;
	}

	public int getAvailableExpeditionsCount() {
		int count = 0;
		for (Entity entity : entities) {
			Event event = ComponentMappers.Event.get(entity).event;
			if (event instanceof ExpeditionEvent) {
				if (!((ExpeditionEvent) event).hasStarted()) {
					count++;
				}
			}
		}
		return count;
	}

	public boolean hasAvailableExpedition(Class<? extends ExpeditionEvent> eventClass) {
		for (Entity entity : entities) {
			Event event = ComponentMappers.Event.get(entity).event;
			// Exact class match, so subclasses of eventClass do not count.
			if (event.getClass() == eventClass) {
				if (!((ExpeditionEvent) event).hasStarted()) {
					return true;
				}
			}
		}
		return false;
	}

	public void clearFreshExpeditions() {
		rerollCost.blood = getExpeditionsRerollCost();
		// The reroll costs getExpeditionsRerollCost blood, and nothing changes when the spending
		// fails. Started expeditions are kept and only unstarted ones are timed out.
		boolean canReroll = game.state.spendSupplies(rerollCost, true);
		if (canReroll) {
			for (Entity entity : entities) {
				Event event = ComponentMappers.Event.get(entity).event;
				if (event instanceof ExpeditionEvent) {
					ExpeditionEvent expeditionEvent = (ExpeditionEvent) event;
					if (!expeditionEvent.hasStarted()) {
						expeditionEvent.forceTimeout();
					}
				}
			}
		}
	}

	public int getExpeditionsRerollCost() {
		// A flat price of one blood, however many expeditions get cleared.
		return 1;
	}

	public int getActivePrayersCount() {
		int count = 0;
		for (Entity entity : entities) {
			Event event = ComponentMappers.Event.get(entity).event;
			// Resolved prayers that are still waiting for removal are not counted.
			if (event instanceof PrayerEvent && !event.hasResult()) {
				count++;
			}
		}
		return count;
	}

	public int getInteractivePrayersCount() {
		int count = 0;
		for (Entity entity : entities) {
			Event event = ComponentMappers.Event.get(entity).event;
			if (event instanceof InteractivePrayerEvent && !event.hasResult()) {
				count++;
			}
		}
		return count;
	}

	public PrayerEvent getMostImportantPrayer(Entity entity) {
		Array<Event> events = eventsByTarget.get(entity);
		if (events != null) {

			// Holds the last unresolved plain prayer in list order; any unresolved interactive
			// prayer returns at once instead.
			PrayerEvent firstPrayer = null;

			for (Event event : events) {
				if (event.hasResult()) {
					continue;
				}
				if (event instanceof InteractivePrayerEvent) {
					return (PrayerEvent) event;
				} else if (event instanceof PrayerEvent) {
					firstPrayer = (PrayerEvent) event;
				}
			}


			return firstPrayer;
		}
		return null;
	}

	public PrayerEvent getMostUrgentPrayer(Entity entity) {
		Array<Event> events = eventsByTarget.get(entity);
		if (events != null) {

			PrayerEvent firstPrayer = null;
			float minVal = Float.MAX_VALUE;

			for (Event event : events) {
				if (event.hasResult()) {
					continue;
				}
				if (event instanceof PrayerEvent) {
					PrayerEvent prayerEvent = (PrayerEvent) event;
					// Remaining time decides, and the smallest wins, with ties keeping the earlier
					// event. Example: 60 - 50 = 10 is chosen over 40 - 10 = 30.
					float value = prayerEvent.duration - prayerEvent.time;
					if (value < minVal) {
						minVal = value;
						firstPrayer = prayerEvent;
					}
				}
			}


			return firstPrayer;
		}
		return null;
	}

	public boolean hasOngoingPrayer(Entity entity, Class<? extends PrayerEvent> eventClass) {
		Array<Event> events = eventsByTarget.get(entity);
		if (events != null) {
			for (Event event : events) {
				if (event.hasResult()) {
					continue;
				}
				// Exact class comparison, as in hasAvailableExpedition.
				if (event.getClass() == eventClass) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean hasAnyOngoingPrayer(Entity entity) {
		Array<Event> events = eventsByTarget.get(entity);
		if (events != null) {
			for (Event event : events) {
				if (event.hasResult()) {
					continue;
				}
				if (event instanceof PrayerEvent) {
					return true;
				}
			}
		}
		return false;
	}

	public void resolvePrayer(PrayerEvent prayerEvent, boolean accepted) {
		// Interactive prayer: apply the choice right away
		if (prayerEvent instanceof InteractivePrayerEvent){
			InteractivePrayerEvent interactivePrayerEvent = (InteractivePrayerEvent) prayerEvent;
			interactivePrayerEvent.makeAChoice(game, accepted);
			interactivePrayerEvent.resolve(game);
		}
		// Normal prayer
		else if (accepted){
			NotificationBuilder notification = NotificationBuilder.begin(NotificationType.PrayerMission)
					.weight(NotificationWeight.fromRarity(prayerEvent.level))
					.target(prayerEvent.target)
					.payload(ComponentMappers.Id.get(findEventEntity(prayerEvent)).id)
					.scope(NotificationScope.GlobalPermanent);
			game.notification.updateOrSubmitNotification(notification.end());
		}
		else{
			// Declining adds a full duration to the elapsed time, so the remaining time duration -
			// time drops to zero or below when time is non-negative.
			prayerEvent.time += prayerEvent.duration;
		}
	}

	public boolean isPrayerAccepted(PrayerEvent prayerEvent) {
		// While a tutorial runs, every prayer counts as accepted. Otherwise acceptance means a
		// PrayerMission notification exists for the prayer's target, which is what resolvePrayer
		// posts when a prayer is accepted.
		if (tutorial.state != null) {
			return true;
		}
		return notifications.findNotification(NotificationType.PrayerMission, prayerEvent.target) != null;
	}

	public HistoryItem sendHistory(Entity entity, long date, Localizable event, Object... payload) {
		return sendHistory(entity, date, event.translationKey(), payload);
	}

	public HistoryItem sendHistory(Entity entity, long date, String eventKey, Object... payload) {
		HistoryComponent hist = ComponentMappers.History.get(entity);
		if (hist != null) {
			HistoryItem item = Pools2.historyItemPool.obtain();
			item.date = date;
			item.key = eventKey;
			// The payload array is kept by reference, not copied.
			item.payload = payload;

			Array<HistoryItem> historyEvents = hist.events;

			// Oldest entries go back to the pool before the append, so the list holds at most
			// maxMemory afterwards. With 12 stored and maxMemory 12, one is freed and the new item
			// makes 12 again.
			while (historyEvents.size >= hist.maxMemory) {
				Pools2.historyItemPool.free(historyEvents.removeIndex(0));
			}

			historyEvents.add(item);

			return item;
		} else {
			// Entities without a HistoryComponent get no entry; an error is logged and null is
			// returned.
			SacrificesGame.logError("History holder " + StatsSystem.getName(entity) + " does not actually possess any history");
		}
		return null;
	}
}
