/*
 * Keeps one Mood per active Mission and turns it into a short text for each villager assigned to
 * that mission. getCurrentMood builds a mood only when asked about a villager whose mission has
 * none yet, picking a pool by the mission's exact class or else by its maximum assignee count.
 * Each buffered update clears the text cache, advances every mood and refills the cache for all
 * assignees, retiring finished moods only at one rotating position per tick.
 */
package net.prideno.sacrifices.game.ai.mood;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.BufferedFastForwardableSystem;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.BeAChild;
import net.prideno.sacrifices.game.ai.missions.BeAMerchant;
import net.prideno.sacrifices.game.ai.missions.CollectBody;
import net.prideno.sacrifices.game.ai.missions.DanceAroundTotem;
import net.prideno.sacrifices.game.ai.missions.DoStuffOutside;
import net.prideno.sacrifices.game.ai.missions.ExpeditionCrowd;
import net.prideno.sacrifices.game.ai.missions.ExtinguishFire;
import net.prideno.sacrifices.game.ai.missions.FightEnemy;
import net.prideno.sacrifices.game.ai.missions.FirePanic;
import net.prideno.sacrifices.game.ai.missions.FollowTheLight;
import net.prideno.sacrifices.game.ai.missions.Sacrifice;
import net.prideno.sacrifices.game.ai.missions.SacrificeCrowd;
import net.prideno.sacrifices.game.ai.missions.ZealotAttack;
import net.prideno.sacrifices.game.ai.missions.tutorial.Complain;
import net.prideno.sacrifices.game.ai.missions.tutorial.FleeFromBorder;
import net.prideno.sacrifices.game.ai.missions.tutorial.FollowTheGoddamnLight;
import net.prideno.sacrifices.game.ai.missions.tutorial.Jubilate;
import net.prideno.sacrifices.game.ai.missions.tutorial.RefugeesArrive;
import net.prideno.sacrifices.game.mission.Mission;
import net.prideno.sacrifices.game.mission.MissionSystem;
import net.prideno.sacrifices.utils.NamedPool;

/**
 * Handles the mood texts representing the current feeling of villagers.
 */
public class MoodSystem extends BufferedFastForwardableSystem implements Disposable {

	/**
	 * Shared by several mission classes below; its mood never finishes on its own and gives empty
	 * text.
	 */
	private static final NamedPool<Mood> SilentMoodPool = new NamedPool<Mood>(SilentMood.class) {
		@Override
		public final Mood createNew() {
			return new SilentMood();
		}
	};

	/**
	 * Keyed by exact mission class, since buildMood looks up getClass(), so a subclass of a listed
	 * mission falls back to the default pools.
	 */
	private static final ObjectMap<Class<? extends Mission>, Pool<Mood>> builders = new ObjectMap<Class<? extends Mission>, Pool<Mood>>();

	static {
		builders.put(ExtinguishFire.class, new NamedPool<Mood>(FireExtinguishmentMood.class) {
			@Override
			public final Mood createNew() {
				return new FireExtinguishmentMood();
			}
		});
		builders.put(FightEnemy.class, new NamedPool<Mood>(FightMood.class) {
			@Override
			public final Mood createNew() {
				return new FightMood();
			}
		});
		builders.put(FollowTheLight.class, new NamedPool<Mood>("FollowTheLightMood") {
			@Override
			public final Mood createNew() {
				return new BasicSingleMood(0.1f, "enlightenment", 6);
			}
		});
		builders.put(FleeFromBorder.class, new NamedPool<Mood>("FleeFromBorderMood") {
			@Override
			public final Mood createNew() {
				return new BasicSingleMood(0.18f, "tutorial.flee", 3);
			}
		});
		builders.put(FollowTheGoddamnLight.class, new NamedPool<Mood>("FollowTheGoddamnLightMood") {
			@Override
			public final Mood createNew() {
				return new BasicSingleMood(0.08f, "tutorial.askforhelp", 3);
			}
		});
		builders.put(Jubilate.class, new NamedPool<Mood>("JubilateMood") {
			@Override
			public final Mood createNew() {
				return new BasicSingleMood(0.15f, "tutorial.jubilate", 2);
			}
		});
		builders.put(Complain.class, new NamedPool<Mood>("ComplainMood") {
			@Override
			public final Mood createNew() {
				return new BasicSingleMood(0.03f, "tutorial.complain", 2);
			}
		});
		builders.put(RefugeesArrive.class, new NamedPool<Mood>(RefugeesArriveMood.class) {
			@Override
			public final Mood createNew() {
				return new RefugeesArriveMood();
			}
		});
		builders.put(Sacrifice.class, new NamedPool<Mood>(SacrificeMood.class) {
			@Override
			public final Mood createNew() {
				return new SacrificeMood();
			}
		});
		builders.put(SacrificeCrowd.class, SilentMoodPool);
		builders.put(FirePanic.class, new NamedPool<Mood>("FirePanicMood") {
			@Override
			public final Mood createNew() {
				return new BasicSingleMood(0.4f, "burning", 4);
			}
		});
		builders.put(BeAChild.class, new NamedPool<Mood>("BeAChildMood") {
			@Override
			public final Mood createNew() {
				return new BasicSingleMood(0.05f, "child", 19);
			}
		});
		builders.put(CollectBody.class, new NamedPool<Mood>(BodyCollectionMood.class) {
			@Override
			public final Mood createNew() {
				return new BodyCollectionMood();
			}
		});
		builders.put(DanceAroundTotem.class, SilentMoodPool);
		builders.put(DoStuffOutside.class, SilentMoodPool);
		builders.put(ExpeditionCrowd.class, SilentMoodPool);
		builders.put(BeAMerchant.class, new NamedPool<Mood>("BeAMerchantMood") {
			@Override
			public final Mood createNew() {
				return new BasicSingleMood(0.35f, "merchant", 3);
			}
		});
		builders.put(ZealotAttack.class, new NamedPool<Mood>("ZealotMood") {
			@Override
			public final Mood createNew() {
				return new ZealotMood();
			}
		});
	}

	// -------------------------------------------------------------------------

	private int chunk;

	/**
	 * One mood per mission, added by getCurrentMood and removed by updateBuffered or dispose.
	 */
	private final ObjectMap<Mission, Mood> moods;
	/**
	 * Cleared at the start of every buffered update, so a randomly chosen text stays the same
	 * until the next one.
	 */
	private final ObjectMap<Entity, String> currentMoods;
	private final MissionSystem mission;

	private static final Pool<Mood> singleMoodBuilder = new NamedPool<Mood>(DefaultSingleMood.class) {
		@Override
		public final Mood createNew() {
			return new DefaultSingleMood();
		}
	};
	private static final Pool<Mood> groupMoodBuilder = new NamedPool<Mood>(DefaultGroupMood.class) {
		@Override
		public final Mood createNew() {
			return new DefaultGroupMood();
		}
	};

	/**
	 * The mission system is read from the game once here, so game.mission must already be set.
	 */
	public MoodSystem(GameWorld game, float interval) {
		super(game, interval);
		moods = new ObjectMap<Mission, Mood>();
		currentMoods = new ObjectMap<Entity, String>();
		mission = game.mission;
	}

	@Override
	public void updateBuffered(float deltaTime) {
		final ObjectMap<Mission, Mood> moods = this.moods;
		final ObjectMap<Entity, String> currentMoods = this.currentMoods;
		currentMoods.clear();

		int i = 0;
		// Only the entry at position chunk may be removed this tick; maxChunk is one past it, so
		// the range test matches just i == chunk.
		int unoptim = chunk;
		int maxChunk = unoptim + 1;
		// Finished moods leave through the iterator, which keeps its place in the map
		ObjectMap.Entries<Mission, Mood> entries = moods.entries();
		for (ObjectMap.Entry<Mission, Mood> entry : entries) {
			final Mission mission = entry.key;
			final Array<Entity> assignees = mission.assignees;
			final int count = assignees.size;

			final Mood mood = entry.value;

			// With no assignees the mood counts as finished without update being called; otherwise
			// update runs on every entry each tick.
			final boolean removable = (count == 0) || mood.update(game, mission, deltaTime);

			// Optimized chunking
			if ((i >= unoptim) && (i < maxChunk) && removable) {
				// i is not advanced after a removal, so the next entry takes the same position;
				// e.g. with chunk 1 and entries A, B, C where all are finished, B and C go this
				// tick while A waits.
				entries.remove();
				mood.dispose();
				continue;
			}
			else {
				// Finished moods outside the removal position still publish texts; j is the
				// assignee's index within the mission.
				for (int j = 0; j < count; j++) {
					final Entity e = assignees.get(j);
					currentMoods.put(e, mood.getMood(e, j));
				}
			}

			i++;
		}

		// Moves the removal position on by one, wrapping to 0 at the map size; e.g. 3 moods and
		// chunk 2 give maxChunk 3, which wraps to 0.
		chunk = (maxChunk >= moods.size ? 0 : maxChunk);
	}

	/**
	 * A cached text, even an empty one, is returned as is. Otherwise the entity's identity index
	 * in its mission's assignees is used with the existing mood, or with a new mood updated at
	 * zero delta and kept only if unfinished. Returns null with no mission, no index, or a mood
	 * that finishes at once.
	 */
	public String getCurrentMood(Entity e) {
		String moodText = currentMoods.get(e);
		if (moodText == null) {
			Mission mes = mission.getCurrentMission(e);
			if (mes != null) {
				int index = mes.assignees.indexOf(e, true);

				if (index >= 0) {
					Mood existing = moods.get(mes);
					if (existing != null) {
						moodText = existing.getMood(e, index);
						currentMoods.put(e, moodText);
						return moodText;
					}
					Mood mood = buildMood(mes);
					if (!mood.update(game, mes, 0)) {
						moods.put(mes, mood);
						moodText = mood.getMood(e, index);
						currentMoods.put(e, moodText);
					}
				}
			}
		}
		return moodText;
	}

	/**
	 * Without a class entry, a bounded maxAssignees above 1 picks the group pool; e.g. 5 gives the
	 * group mood, while 1 or Integer.MAX_VALUE gives the single mood.
	 */
	private Mood buildMood(Mission mission) {
		Pool<Mood> builder = builders.get(mission.getClass());
		if (builder == null) {
			int maxAssignees = mission.maxAssignees;
			if (maxAssignees > 1 && maxAssignees < Integer.MAX_VALUE) {
				builder = groupMoodBuilder;
			}
			else {
				builder = singleMoodBuilder;
			}
		}

		Mood m = builder.obtain();
		m.setPool(builder);
		return m;
	}

	@Override
	public void dispose() {
		final ObjectMap<Mission, Mood> moods = this.moods;
		for (Mood mood : moods.values()) {
			mood.dispose();
		}
		moods.clear();
	}
}
