/*
 * Base for timed expedition offers that, once accepted, become an outside mission staffed by
 * assignees. Before startExpedition the inherited countdown runs and can time the offer out; after
 * it, update only watches the mission entity held in other until it reports Achieved.
 * resolveExpedition rolls success from computeExpeditionRundown, runs the onSuccess or onFailure
 * hook and moves the mission to its outcome state. achieve then writes history for each assignee
 * and posts a modal result notification. The rundown reuses one Rundown per event plus static
 * scratch arrays shared by every instance.
 */
package net.prideno.sacrifices.game.event.expedition;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.ai.missions.DoStuffOutside;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.TemporalEvent;
import net.prideno.sacrifices.game.mission.MissionComponent;
import net.prideno.sacrifices.game.notification.NotificationBuilder;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.notification.NotificationWeight;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.game.stats.Trait;
import net.prideno.sacrifices.game.stats.TraitsComponent;

public abstract class ExpeditionEvent extends TemporalEvent {

	// 24 hours
	protected static final float NominalEventDuration = 24f*60f*60f;

	/**
	 * Static scratch buffers shared by all expeditions: pos and neg collect one worker's matching
	 * traits, while tmpPos and tmpNeg keep every worker's arrays for trimming.
	 */
	private static final transient Array<Trait> pos = new Array<Trait>(Trait.class);
	private static final transient Array<Trait[]> tmpPos = new Array<Trait[]>();
	private static final transient Array<Trait> neg = new Array<Trait>(Trait.class);
	private static final transient Array<Trait[]> tmpNeg = new Array<Trait[]>();

	/**
	 * Passed to the mission as its length; achieve sets it to -2 to mark the expedition finished,
	 * and update checks for that.
	 */
	public float missionDuration;
	public int slotCount;
	
	public ExpeditionType type;
	public Array<DangerType> dangers = new Array<>();
	/**
	 * Per-danger tally of dangers, built lazily and marked transient so it is excluded from
	 * serialization.
	 */
	private transient ObjectIntMap<DangerType> dangerCounts;
	/**
	 * Net trait score per danger for the current rundown: +1 for each positive matching trait, -1
	 * for each negative one.
	 */
	private final transient ObjectIntMap<DangerType> dangerCounters = new ObjectIntMap<>();
	private final transient Rundown rundown = new Rundown();
	
	public Array<RewardType> rewards = new Array<>();
	private transient ObjectIntMap<RewardType> rewardCounts;
	
	public PreparationLevel preparation = PreparationLevel.Normal;
	
	/** Flags indicating whether this expedition has started and ended */
	private boolean missionStarted, missionEnded;
	private transient String resultText = "";
	private transient String secondResultText = "";
	
	public ExpeditionEvent(float duration) {
		super(duration);
	}
	
	@Override
	public float getTimeRemaining() {
		float tr;
		if (missionStarted) {
			DoStuffOutside mission = getMission();
			tr = mission != null ? mission.getTimeRemaining(null) : 0f;
		} else {
			tr = super.getTimeRemaining();
		}
		return tr;
	}

	public DoStuffOutside getMission() {
		// other is the mission entity published in startExpedition and stays null until then.
		if (other == null) {
			return null;
		}
		MissionComponent missionComponent = ComponentMappers.Mission.get(other);
		return missionComponent == null ? null : (DoStuffOutside) missionComponent.mission;
	}
	
	public boolean hasStarted() {
		return missionStarted;
	}
	
	public boolean hasEnded() {
		return missionEnded;
	}

	public boolean succeeded() {
		return result == EventResult.Success;
	}
	
	public boolean timedOut() {
		return result == EventResult.Timeout;
	}
	
	public void forceTimeout() {
		// Moving time up to duration makes the next pre-start update set Timeout; after the start
		// update no longer advances time, so this has no effect on the outcome there.
		if (time < duration){
			time = duration;
		}
	}
	
	public ObjectIntMap<DangerType> getDangerCounts() {
		// Built on the first call and never rebuilt, so it reflects dangers as they were then;
		// e.g. [Caution, Caution, Humans] gives Caution=2, Humans=1.
		if (dangerCounts == null) {
			dangerCounts = new ObjectIntMap<>();
			for (DangerType t : dangers) {
				int c = dangerCounts.get(t, 0);
				dangerCounts.put(t, c + 1);
			}
		}
		return dangerCounts;
	}
	
	public ObjectIntMap<RewardType> getRewardCounts() {
		// Same lazy tally as getDangerCounts, for rewards.
		if (rewardCounts == null) {
			rewardCounts = new ObjectIntMap<>();
			for (RewardType t : rewards) {
				int c = rewardCounts.get(t, 0);
				rewardCounts.put(t, c + 1);
			}
		}
		return rewardCounts;
	}
	
	public void achieve(GameWorld world) {
		// History and the result notification are produced only while hasResult() is false.
		if (!hasResult()) {

			DoStuffOutside mission = getMission();
			if (mission != null) {
				
				long now = System.currentTimeMillis();
				// The history key is the event's translation key with .success or .failure
				// appended, chosen from the current result.
				final String key = translationKey() + (succeeded() ? ".success" : ".failure");
				for (Entity assigned : mission.assignees) {
					if (assigned != null){
						world.event.sendHistory(assigned, now, key, StatsSystem.getName(assigned), getResultText(), getSecondaryResultText());
					}
				}
			}

			// -2 makes update return immediately from now on.
			missionDuration = -2f;

			// Notifications
			NotificationBuilder nb = NotificationBuilder.begin(NotificationType.ExpeditionResult)
					.weight(NotificationWeight.Heavy)
					.target(findOwnEntity(world))
					.scope(NotificationScope.Modal)
					.payload("payloadbecauseweneedone");
			// findOwnEntity throws when no entity in the Event family holds this event, so achieve
			// needs the event entity still in the world.
			world.notification.submitNotification(nb.end());
		}
	}
	
	@Override
	public void update(GameWorld world, float deltaTime) {
		
		// already ended? hop off
		if (missionDuration < -1f) return;
		
		// After the start, time no longer advances here; the expedition ends when the mission
		// reaches Achieved.
		if (missionStarted) {
			if (!missionEnded) {
				DoStuffOutside mission = getMission();
				if (mission != null && mission.getState() == DoStuffOutside.DoStuffState.Achieved) {
					// Set before notifying, so ExpeditionEnded is posted only once.
					missionEnded = true;
					
					// Notifications
					NotificationBuilder nb = NotificationBuilder.begin(NotificationType.ExpeditionEnded)
							.weight(NotificationWeight.Medium)
							.target(findOwnEntity(world))
							.scope(NotificationScope.LocalPermanent)
							.scope(NotificationScope.GlobalTemporary);
					world.notification.updateOrSubmitNotification(nb.end());
				}
			}
		} else {
			// Not started yet: run the offer countdown, which may set Timeout.
			super.update(world, deltaTime);
		}
	}
	
	/**
	 * Linear scan of all event entities for the one whose event component refers to this instance,
	 * compared by identity.
	 */
	private Entity findOwnEntity(GameWorld world){
		ImmutableArray<Entity> events = world.getEntities(Families.Event);
		for (int i=0, n=events.size(); i<n; i++){
			Entity event = events.get(i);
			if (ComponentMappers.Event.get(event).event == this){
				return event;
			}
		}
		
		throw new RuntimeException("Unable to find back expedition entity");
	}
	
	/** Expeditions don't resolve this way */
	@Override
	public void resolve(GameWorld world) {
	}
	
	public String getResultText(){
		return resultText;
	}
	
	protected void setResultText(String text){
		resultText = text;
	}
	
	public String getSecondaryResultText(){
		return secondResultText;
	}
	
	protected void setSecondaryResultText(String text){
		secondResultText = text;
	}
	
	/**
	 * Returns the name of the first non-null assignee, or null when there is no mission or no
	 * assignee.
	 */
	public String getFirstAssigneeName(){
		DoStuffOutside mission = getMission();
		if (mission != null){
			for (Entity e : mission.assignees){
				if (e != null){
					return StatsSystem.getName(e);
				}
			}
		}
		
		return null;
	}

	/**
	 * Decides the outcome, runs the matching hook before touching the mission, then moves the
	 * mission to Success or Failure and sets the lowest bit of the mission entity's flags. The
	 * result is returned, not stored.
	 */
	public EventResult resolveExpedition(GameWorld world) {
		boolean success = computeExpeditionResult();

		EventResult eventResult;
		if (success) {
			eventResult = EventResult.Success;
			
			onSuccess(world);
		} else {
			eventResult = EventResult.Failure;
			
			onFailure(world);
		}
		
		DoStuffOutside mission = getMission();
		if (mission != null) {
			
			switch (eventResult) {
			case Success:
				mission.setState(world, DoStuffOutside.DoStuffState.Success);
				other.flags |= 1;
				break;
			case Failure:
				mission.setState(world, DoStuffOutside.DoStuffState.Failure);
				other.flags |= 1;
				break;
			default:
				// Destroy mission
				world.mission.destroyMission(other);
				break;
			}
		}
		
		return eventResult;
	}
	
	private boolean computeExpeditionResult() {
		boolean success;
		// A result already recorded wins over a fresh roll, and only Success counts as success, so
		// a timed-out expedition fails.
		if (result != null) {
			success = result == EventResult.Success;
		} else {
			DoStuffOutside mission = getMission();
			if (mission == null){
				SacrificesGame.logError("Unable to compute result for expedition "+getClass().getSimpleName());
				success = false;
			} else {
				float chance = computeChance(mission.getAssigneds());
				// randomBoolean succeeds when a uniform draw in [0,1) falls below chance, so a
				// chance of 1 or more always succeeds and 0 or less always fails.
				success = MathUtils.randomBoolean(chance);
			}
		}
		return success;
	}
	
	/**
	 * Hooks for subclasses, run before the mission state changes.
	 */
	protected void onSuccess(GameWorld world) {
		
	}
	
	protected void onFailure(GameWorld world) {
		
	}

	/**
	 * Applies the template to every entry of the mission's assignee list.
	 */
	protected void giveAffliction(GameWorld world, AfflictionTemplate template) {
		DoStuffOutside mission = getMission();
		if (mission != null) {
			for (int i = 0, n = mission.assignees.size; i < n; i++) {
				Entity assigned = mission.assignees.get(i);
				world.affliction.giveAffliction(assigned, template);
			}
		}
	}
	
	/**
	 * Records the lore index reached for a story key in the expeditionData statistics.
	 */
	protected static void completeStory(GameWorld world, String storyLoreKey, int storyLoreIndex) {
		world.statistics.getStatistics().expeditionData.put(storyLoreKey, storyLoreIndex);
	}
	
	protected static void completeStory(GameWorld world, ExpeditionStory story) {
		completeStory(world, story.loreKey(), story.loreIndex());
	}
	
	/**
	 * Order matters here: the guard rejects a second start, and a failed affordability check
	 * returns early, leaving the offer untouched and still counting down. missionStarted is set
	 * last.
	 */
	public void startExpedition(GameWorld world, Entity leader, Array<Entity> assigneds) {
		
		if (missionStarted || other != null) {
			throw new RuntimeException("Unable to start expedition twice");
		}
		
		if (!world.expedition.afford(preparation)) return;
		
		DoStuffOutside mission = new DoStuffOutside(slotCount, leader, missionDuration);
		
		// Handle assigned
		other = world.mission.publishMission(mission);
		Array<Entity> missionAssigneds = mission.getAssigneds();
		// The mission's own list is replaced by the given assignees, null entries included.
		missionAssigneds.clear();
		missionAssigneds.addAll(assigneds);

		boolean first = true;
		long now = System.currentTimeMillis();
		Translator translator = world.app.localization;
		for (Entity assigned : assigneds) {
			if (assigned != null) {
				
				// Only the first non-null assignee is highlighted.
				if (first){
					world.highlight.setHighlighted(assigned);
					first = false;
				}
				
				world.event.sendHistory(assigned, now, "expeditionstart", StatsSystem.getName(assigned), translator.eventName(this));
			}
		}

		// Records this expedition's type in the game statistics.
		type.addStats(world.statistics.getStatistics());

		missionStarted = true;
	}

	public float computeChance(Array<Entity> assigneds) {
		Rundown rundown = computeExpeditionRundown(assigneds);
		return rundown.chance;
	}

	/**
	 * Rebuilds and returns this event's single Rundown, so each call overwrites what the previous
	 * call returned. Workers are non-null assignees with a traits component. Each trait whose
	 * danger appears in dangers adds +1 or -1 to that danger's net score and is listed for its
	 * worker as a counter or an aggravator.
	 */
	public Rundown computeExpeditionRundown(Array<Entity> assigneds) {
		Rundown rundown = this.rundown;
		ComponentMapper<TraitsComponent> traitsMapper = ComponentMappers.Traits;

		rundown.clear();
		dangerCounters.clear();
		tmpPos.clear();
		tmpNeg.clear();
		
		ObjectMap<Entity, Trait[]> counters = rundown.counterTraits;
		ObjectMap<Entity, Trait[]> aggravators = rundown.aggravatorTraits;
		int workers = 0;
		for (Entity assigned : assigneds) {
			if (assigned != null) {
				TraitsComponent traitsComponent = traitsMapper.get(assigned);
				if (traitsComponent != null) {
					workers++;

					pos.clear();
					neg.clear();

					for (TraitsComponent.TraitWithLevel twl : traitsComponent.traits) {
						Trait t = twl.trait;
						DangerType type = t.dangerType();
						// Identity contains is enough for enum constants; a worker holding several
						// matching traits counts each one.
						if (dangers.contains(type, true)) {
							int delta = 0;
							if (t.positive()) {
								delta = 1;
								pos.add(t);
							} else {
								delta = -1;
								neg.add(t);
							}
							dangerCounters.getAndIncrement(type, 0, delta);
						}
					}
					
					// The same array objects go into the rundown maps and the tmp lists, so
					// nulling an entry while trimming also removes it from counterTraits or
					// aggravatorTraits.
					Trait[] posArray = pos.toArray();
					counters.put(assigned, posArray);
					tmpPos.add(posArray);
					Trait[] negArray = neg.toArray();
					aggravators.put(assigned, negArray);
					tmpNeg.add(negArray);
				}
			}
		}
		
		float chancesCount = 0f;
		// Each score is capped at how often its danger appears, and the excess traits are nulled
		// out. Positive points weigh 1.5 and negative points 1.0. E.g. Caution appearing twice
		// with +3 keeps 2 for 3.0, and Humans once with -1 adds -1, for a total of 2.
		for (ObjectIntMap.Entry<DangerType> e : dangerCounters) {
			DangerType dt = e.key;
			int v = e.value;
			if (v > 0){
				int dc = getDangerCounts().get(dt, 0);
				if (v > dc){
					int diff = v - dc;
					removeThoseUglyTraits(tmpPos, dt, diff);
					v = dc;
				}
				
				chancesCount += v * 1.5f;
			} else if (v < 0){
				int negDc = -getDangerCounts().get(dt, 0);
				if (v < negDc){
					int diff = negDc - v;
					removeThoseUglyTraits(tmpNeg, dt, diff);
					v = negDc;
				}
				
				chancesCount += v * 1.0f;
			}

			// Dangers whose traits cancel out are still recorded, with a score of 0.
			rundown.dangerScores.put(dt, v);
		}

		rundown.workerCount = workers;

		// Example: a Common level gives 0.9, and three dangers divide it by 6 to give 0.15. With 2
		// workers and a trait total of 2, chance is 0.15 × 4 = 0.6, and High preparation raises it
		// to 0.75.
		float baseChance = baseChance(this.level) / (dangers.size * 2f);
		
		float chance = chancesCount;
		chance = baseChance * (workers + chance);
		chance += preparationLevel(preparation);
		
		rundown.chance = chance;

		return rundown;
	}
	
	/**
	 * Nulls diff entries of the given danger, walking workers and their traits from last to first,
	 * and stops once diff reaches zero; with fewer matches it ends after the last one.
	 */
	private static void removeThoseUglyTraits(Array<Trait[]> ugliness, final DangerType dt, int diff) {
		for (int i=ugliness.size-1; i>=0; i--) {
			Trait[] b = ugliness.get(i);
			for (int j=b.length-1; j>=0; j--){
				Trait t = b[j];
				if (t != null && t.dangerType() == dt){
					b[j] = null;
					diff -= 1;
					if (diff <= 0){
						return;
					}
				}
			}
		}
	}
	
	private static float baseChance(Rarity rarity){
		float baseChance;
		switch (rarity) {
			case Uncommon:
				baseChance = 0.75f;
				break;
			case Epic:
				baseChance = 0.6f;
				break;
			default:
				baseChance = 0.9f;
				break;
		}
		return baseChance;
	}
	
	/**
	 * Flat bonus added after scaling: Weak -0.15, High +0.15, and Normal or any other value 0.
	 */
	private static float preparationLevel(PreparationLevel level) {
		float value;
		switch (level) {
		default:
		case Normal:
			value = 0f;
			break;
		case Weak:
			value = -0.15f;
			break;
		case High:
			value = 0.15f;
			break;
		}
		return value;
	}
	
	/**
	 * Result of one chance computation: traits per worker, net score per danger, worker count and
	 * final chance. It is owned and reused by its event.
	 */
	public static class Rundown {

		public final ObjectMap<Entity, Trait[]> counterTraits = new ObjectMap<>();
		public final ObjectMap<Entity, Trait[]> aggravatorTraits = new ObjectMap<>();
		public final ObjectIntMap<DangerType> dangerScores = new ObjectIntMap<>();

		public float chance;
		public int workerCount;

		public void clear() {
			counterTraits.clear();
			aggravatorTraits.clear();
			dangerScores.clear();
			chance = 0;
			workerCount = 0;
		}

	}

}
