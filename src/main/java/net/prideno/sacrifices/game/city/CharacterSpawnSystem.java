/*
 * Runs villager reproduction. Each buffered update, if mothers exist, sorts them into pregnant and
 * non-pregnant lists. If any living villager is neither a Spawn nor a Child, it rolls a chance for
 * each non-pregnant mother to become pregnant. It then counts down every pregnancy and, once a
 * timer runs out, creates a child near the mother's house, records the birth and sends a
 * notification. While fast-forwarding, existing pregnancies keep advancing but no new ones start.
 * On dispose, it registers a future birth event for each pregnancy still running.
 */
package net.prideno.sacrifices.game.city;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.BufferedFastForwardableSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.generation.EntityFactorySystem;
import net.prideno.sacrifices.game.health.HungerComponent;
import net.prideno.sacrifices.game.notification.NotificationBuilder;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.notification.NotificationWeight;
import net.prideno.sacrifices.game.physics.LimitedSteerable;
import net.prideno.sacrifices.game.physics.SteerableBase;
import net.prideno.sacrifices.game.stats.GameStateSystem;
import net.prideno.sacrifices.game.stats.PlayerTitle;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.game.totem.TotemDance;
import net.prideno.sacrifices.game.tutorial.HelpType;
import net.prideno.sacrifices.utils.Pools2;

public class CharacterSpawnSystem extends BufferedFastForwardableSystem implements Disposable {
	
	/**
	 * Time base for the per-update chance: a full base chance is spread over this many seconds.
	 */
	private static final float NominalTime = 300f;
	/**
	 * Seconds from the start of a pregnancy to the birth.
	 */
	private static final float PregnancyDuration = 1260f;
	
	private final EntityFactorySystem factory;
	private final HousingSystem housing;
	private final GameStateSystem gameStats;
	private final ChildhoodSystem childhood;
	
	private final ImmutableArray<Entity> characters;
	private final ImmutableArray<Entity> spawners;
	
	/**
	 * Work lists refilled on each update and cleared at its end, so they never hold entities
	 * between updates.
	 */
	private final Array<Entity> pregnants = new Array<Entity>();
	private final Array<Entity> nonPregnants = new Array<Entity>();
	
	/**
	 * Set only for the duration of fastForward, to stop new pregnancies during skipped time.
	 */
	private boolean fastForwarding = false;

	public CharacterSpawnSystem(GameWorld game, float timeStep) {
		super(game, timeStep);
		
		factory = game.entityFactory;
		housing = game.housing;
		gameStats = game.state;
		childhood = game.child;
		characters = game.getEntities(Families.LivingVillager);
		spawners = game.getEntities(Families.Mother);
	}
	
	@Override
	public void updateBuffered(float deltaTime) {

		final int spawnerCount = spawners.size();
		// With no mothers there is nothing to split or count down.
		if (spawnerCount == 0) return;
		
		// Should we create some characters ?
		boolean canMakeAdult = false;
		// True as soon as one living villager is neither a Spawn nor a Child.
		for (Entity entity : characters) {
			boolean notSpawnable = Families.Spawn.matches(entity) || Families.Child.matches(entity);
			if (!notSpawnable) {
				canMakeAdult = true;
				break;
			}
		}
		
		// Split mothers into pregnant and non-pregnant ones
		for (Entity entity : spawners) {
			CharacterSpawnComponent checkedSpawnComponent = ComponentMappers.Spawn.get(entity);
			if (checkedSpawnComponent.pregnancyTime > 0f) {
				pregnants.add(entity);
			}
			else {
				nonPregnants.add(entity);
			}
		}
		
		if (canMakeAdult && !fastForwarding) {
			// Should a non-pregnant one start being pregnant ?
			for (Entity entity : nonPregnants) {
				// pregnants.size is the count from the start of this update, since mothers made
				// pregnant in this loop are not added to that list.
				boolean makePregnant = shouldGoPregnant(deltaTime, entity, pregnants.size, spawnerCount);
				if (makePregnant) {
					makePregnant(entity);
				}
			}
		}
		
		// Count down pregnancy timer for all pregnant mothers
		for (Entity entity : pregnants) {
			CharacterSpawnComponent spawnComponent = ComponentMappers.Spawn.get(entity);
			float newTime = spawnComponent.pregnancyTime - deltaTime;
			
			// Birth happens on the update where the time left reaches zero or below, and
			// spawnCharacter sets the timer back to zero.
			if (newTime <= 0f) {
				spawnCharacter(entity, spawnComponent);
			}
			else {
				spawnComponent.pregnancyTime = newTime;
			}
		}
		
		// Clear caches
		pregnants.clear();
		nonPregnants.clear();
	}
	
	@Override
	public void fastForward(float deltaTime) {
		fastForwarding = true;
		// The skipped time is capped at one full pregnancy; for example, a 5000 second skip
		// advances timers by only 1260, which is still enough to finish any pregnancy.
		update(Math.min(deltaTime, PregnancyDuration));
		fastForwarding = false;
	}
	
	@Override
	public void dispose() {
		
		SacrificesGame sacrifices = SacrificesGame.instance;
		GameStateSystem gameStats = this.game.state;
		String playerName = gameStats.getPlayerName();
		PlayerTitle playerTitle = gameStats.getPlayerTitle();
		
		// Event teasers
		for (Entity entity : spawners) {
			float pregnancyTime = ComponentMappers.Spawn.get(entity).pregnancyTime;
			if (pregnancyTime > 0f) {
				// Converts the remaining game seconds to a wall-clock time in milliseconds; for
				// example, 60 seconds left gives now + 60000.
				long when = System.currentTimeMillis() + (long)(pregnancyTime * 1000f);
				Translator t = sacrifices.localization;
				sacrifices.trackEvent(when, t.format("game.teaser.birth", t.titledName(playerName, playerTitle)));
			}
		}
	}
	
	public boolean isPregnant(Entity entity) {
		CharacterSpawnComponent spawn = ComponentMappers.Spawn.get(entity);
		// Entities without the component count as not pregnant.
		return (spawn != null && spawn.pregnancyTime > 0f);
	}
	
	public void makePregnant(Entity entity) {
		makePregnant(entity, true);
	}
	
	public void makePregnant(Entity entity, boolean natural) {
		CharacterSpawnComponent spawn = ComponentMappers.Spawn.get(entity);
		// Always restarts the full duration, even if the mother was already pregnant.
		spawn.pregnancyTime = PregnancyDuration;
		spawn.natural = natural;

		game.spriter.refreshSpriterPlayer(entity);
		
		game.tutorial.checkHelp(HelpType.Demography);
	}
	
	public void makeNotPregnant(Entity entity) {
		CharacterSpawnComponent spawn = ComponentMappers.Spawn.get(entity);
		// Entities without the component are left unchanged.
		if (spawn != null) {
			spawn.pregnancyTime = 0f;

			game.spriter.refreshSpriterPlayer(entity);
		}
	}
	
	/**
	 * Returns true only for mothers that have stats and no assignation. The result is a random
	 * roll whose probability is built step by step from population size, spare housing, food
	 * level, the share of mothers already pregnant and the fertility dance.
	 */
	private boolean shouldGoPregnant(float deltatime, Entity entity, int pregnantCount, int spawnerCount) {
		
		boolean result = false;
		StatSet stats = game.stats.getStats(entity);
		if (stats != null && stats.assignation == null) {
			
			// Base chances
			float chance;
			// Base chance depends on the number of living villagers, and 200 or more gives no
			// chance at all.
			final int die = characters.size();
			if (die < 10) {
				chance = 1f;
			} else if (die < 30) {
				chance = 0.08f;
			} else if (die < 50) {
				chance = 0.03f;
			} else if (die < 100) {
				chance = 0.07f;
			} else if (die < 200) {
				chance = 0.01f;
			} else {
				chance = 0f;
			}
			
			// No chance to spawn ? no go!
			if (chance <= 0f) return false;
			
			// Scales the chance to this step; for example, 0.08 over a 1 second step gives 0.08 /
			// 300, about 0.00027.
			final float nominalProbability = chance * (deltatime / NominalTime);
			
			// Empty houses wise
			final int allHouses = gameStats.getTotalHousing();
			final int leftOverHousing = allHouses - die;
			
			float housingProbability;
			if (leftOverHousing > 0) {
				// Spare housing raises the chance by up to double; for example, 20 housing and 15
				// villagers give a ratio of 0.25 and a factor of 1.25.
				float ratio = (float) leftOverHousing / (float) allHouses;
				housingProbability = nominalProbability * (1f + ratio);
			}
			else {
				housingProbability = nominalProbability;
			}
			
			// Health wise
			HungerComponent hunger = ComponentMappers.Hunger.get(entity);
			// A fully fed mother keeps the whole chance, and a half-fed one halves it.
			final float healthRatio = hunger.food / hunger.maxFood;
			float healthProbability = housingProbability * healthRatio;
			
			// Pregnancy requests wise
			final float pregnancyRequestsProbability = healthProbability * (1f - (float)pregnantCount / (float)spawnerCount);
			
			// Fertility dance wise
			int fertilityPower = game.totem.getCurrentDances().get(TotemDance.Fertility, 0);
			float duePregnancyChance = pregnancyRequestsProbability;
			if (fertilityPower > 0) {
				// Each point of fertility dance adds ten percent; for example, a power of 5
				// multiplies the chance by 1.5.
				duePregnancyChance *= 1f + fertilityPower / 10f;
			}
			
			// And finally, let the almighty seed decide...
			if (duePregnancyChance > 0f) {
				// A probability of zero or below skips the roll.
				result = MathUtils.randomBoolean(duePregnancyChance);
			}
		}
		return result;
	}
	
	private Entity spawnCharacter(Entity mother, CharacterSpawnComponent spawn) {
		
		// Reset spawn timer
		spawn.pregnancyTime = 0f;
		
		// Refresh sprite
		game.spriter.refreshSpriterPlayer(mother);
		
		// Make new child
		final Entity child = factory.createCharacter(0f, 0f, false);
		
		// Turn into child
		childhood.makeChild(child);
		
		// Set suitable housing
		Entity house = housing.forceIntoSameHouse(mother, child);
		// If no house is returned, the mother stands in as the reference point for placement.
		if (house == null) house = mother;
		
		// Place next to mother(house)
		Vector2 pos = Pools2.vector2Pool.obtain();
		SteerableBase base = ComponentMappers.Steerable.get(house).steerable;
		// Places the child 1.5 radii below the reference; for example, a house at (10, 10) with
		// radius 2 puts the child at (10, 7).
		pos.set(base.getPosition())
		.add(0f, -base.getBoundingRadius() * 1.5f);
		((LimitedSteerable)ComponentMappers.Steerable.get(child).steerable).setPosition(pos);
		Pools2.vector2Pool.free(pos);

		// Celebrate
		long when = System.currentTimeMillis();
		game.event.sendHistory(child, when, "newborn", ComponentMappers.Name.get(child).name);
		// Counts toward the game statistics' birth total.
		game.statistics.getStatistics().births++;
		
		// Let people know
		game.notification.submitNotification(NotificationBuilder.begin(NotificationType.Birth)
				.weight(NotificationWeight.Light)
				.target(child)
				.payload(StatsSystem.getName(mother))
				.scope(NotificationScope.LocalTemporary)
				.end());
		
		return child;
	}
}
