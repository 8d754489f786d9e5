/*
 * Records colony statistics as time series on the nation's StatisticsComponent. The constructor
 * asks the world for a callback on the nation entity and keeps that entity's component. Each
 * buffered update then walks every StatisticsSet in declaration order, and each set appends one
 * sample per series, keyed by a fixed string id, with x taken from the world clock. fastForward
 * first runs an update for the skipped time, then trims every series to a one-week window, and
 * dispose records one last sample. Readers go through fillSeries and fillFacts, which look up the
 * same string ids that updateStats writes.
 */
package net.prideno.sacrifices.game.stats;

import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.BufferedFastForwardableSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.NationRegistration;
import net.prideno.sacrifices.game.devotion.DevotionComponent;
import net.prideno.sacrifices.game.health.HungerComponent;
import net.prideno.sacrifices.game.health.HygieneComponent;

public class StatisticsSystem extends BufferedFastForwardableSystem implements Disposable
{
	/**
	 * Shared array from StatisticsSet.All, walked in enum order on each update.
	 */
	private final StatisticsSet[] sets;
	private final int setCount;
	/**
	 * Null until the nation registration callback runs; updateBuffered and fastForward read it
	 * without a check, so that callback must have fired before either is called.
	 */
	private StatisticsComponent statistics;

	public StatisticsSystem(final GameWorld world, float updateInterval)
	{
		super(world, updateInterval, true);

		sets = StatisticsSet.All;
		setCount = sets.length;
		statistics = null;

		// The callback stores the StatisticsComponent of the registered nation entity; if it runs
		// again, the later entity's component replaces the earlier one.
		world.registerForNation(new NationRegistration()
		{
			@Override
			public void register(Entity e)
			{
				statistics = ComponentMappers.Statistics.get(e);
			}
		});
	}

	public StatisticsComponent getStatistics()
	{
		return statistics;
	}

	@Override
	public void fastForward(float fastForwardTime)
	{
		// Make sure component is up-to-date
		update(fastForwardTime);

		// Same scale as since(), so the cutoff lines up with the stored x values; the update above
		// must run first so the newest sample exists before trimming.
		float now = game.timeSinceStart() / 1000F;

		// Every series in the map is trimmed, whichever set created it.
		for (StatisticsSeries series : statistics.series.values()) summarize(series, now);
	}

	@Override
	public void updateBuffered(float deltaTime)
	{
		// Fields are copied into locals for the loop; the local setCount shadows the field and
		// holds the same value.
		StatisticsComponent stats = statistics;
		StatisticsSet[] allSets = sets;
		int setCount = this.setCount;
		for (int i = 0; i < setCount; i++)
		{
			// deltaTime itself is not recorded; each set takes a snapshot of the world at the
			// current clock.
			allSets[i].updateStats(game, stats);
		}
	}

	/**
	 * Calling updateBuffered with 0 appends one more snapshot at the current clock, so changes
	 * since the last buffered update are kept.
	 */
	@Override
	public void dispose()
	{
		// Update once to make sure latest data is captured
		updateBuffered(0f);
	}

	private void summarize(StatisticsSeries series, float now)
	{
		// Remove data older than one week
		float limit = now - 604800F;
		// 604800 is 7 × 24 × 3600, a week in seconds; for now = 700000 the cutoff passed to cleanX
		// is 95200.
		series.cleanX(limit);
	}

	/**
	 * Each constant is one group of series: updateStats appends samples, fillSeries returns them
	 * in a fixed order, and fillFacts formats summary lines through the Translator.
	 */
	public enum StatisticsSet
	{
		Population {
			@Override
			final void updateStats(final GameWorld world, StatisticsComponent stats)
			{
				// 1. What to add?
				int males, females, children;
				// The chained assignment zeroes all three counters.
				males = females = children = 0;

				// 2. Count villagers
				ImmutableArray villagers = world.getEntities(Families.LivingVillager);
				for (int i = 0, villagersCnt = villagers.size(); i < villagersCnt; i++)
				{
					Entity e = (Entity) villagers.get(i);

					// The child test comes first, so a child is never counted as a man or a woman;
					// any adult whose gender is not Male is counted as a woman.
					if (world.child.isChild(e)) children++;
					else if(ComponentMappers.Gender.get(e).gender == Gender.Male) males++;
					else females++;
				}

				// 3. Save to series
				float since = since(world);
				ObjectMap<String, StatisticsSeries> series = stats.series;

				// Counts are widened to float for y; 4 men at clock 120 adds the point (120, 4) to
				// "men".
				addToSeries(series, "men", since, males);
				addToSeries(series, "women", since, females);
				addToSeries(series, "children", since, children);
			}

			@Override
			public final void fillSeries(Array<StatisticsSeries> temp, StatisticsComponent stats)
			{
				ObjectMap<String, StatisticsSeries> series = stats.series;
	
				// If updateStats has not run yet, ObjectMap.get returns null for the id and that
				// null is added to temp.
				temp.add(series.get("men"));
				temp.add(series.get("women"));
				temp.add(series.get("children"));
			}

			@Override
			public final void fillFacts(Array<String> temp, StatisticsComponent stats, Translator translator)
			{
				temp.add(translator.format("game.statistics.population", stats.population));
				temp.add(translator.format("game.statistics.maxpopulation", stats.maxPopulation));
				temp.add(translator.format("game.statistics.births", stats.births));
				temp.add(translator.format("game.statistics.deaths", stats.deaths));
			}
		},
		Needs {
			@Override
			public final boolean isRelative()
			{
				// Needs samples are ratios to each villager's own range rather than absolute
				// amounts.
				return true;
			}

			@Override
			final void updateStats(final GameWorld world, StatisticsComponent stats)
			{
				// 1. What to add?
				float avgDevotion, avgHygiene, avgHunger;
				avgDevotion = avgHygiene = avgHunger = 0;

				ComponentMapper<DevotionComponent> devotions = ComponentMappers.Devotion;
				ComponentMapper<HygieneComponent> hygienes = ComponentMappers.Hygiene;
				ComponentMapper<HungerComponent> hungers = ComponentMappers.Hunger;
				ImmutableArray villagers = world.getEntities(Families.LivingVillager);
				for (int i = 0, villagersCnt = villagers.size(); i < villagersCnt; i++)
				{
					Entity e = (Entity) villagers.get(i);

					DevotionComponent devotion = devotions.get(e);
					float minDevotion = devotion.minDevotion;
					// Devotion is rescaled to its range: with min 20, max 120 and devotion 70 the
					// villager adds (70 − 20) / 100 = 0.5.
					avgDevotion += (devotion.devotion - minDevotion) / (devotion.maxDevotion - minDevotion);

					HygieneComponent hygiene = hygienes.get(e);
					// Hygiene and hunger are taken as current amount divided by maximum.
					avgHygiene += hygiene.herbs / hygiene.maxHerbs;

					HungerComponent hunger = hungers.get(e);
					avgHunger += hunger.food / hunger.maxFood;
				}

				int villagersCnt = villagers.size();
				// With no villagers the sums stay 0 and the scaling is skipped, so zeros are still
				// recorded.
				if (villagersCnt > 0)
				{
					// Multiplying by the reciprocal turns sums into means; for 4 villagers each
					// sum is scaled by 0.25.
					float fraction = 1.0f / villagersCnt;
					avgDevotion *= fraction;
					avgHygiene *= fraction;
					avgHunger *= fraction;
				}

				// 2. Save to series
				float since = since(world);
				ObjectMap<String, StatisticsSeries> series = stats.series;

				addToSeries(series, "devotion", since, avgDevotion);
				addToSeries(series, "hygiene", since, avgHygiene);
				addToSeries(series, "hunger", since, avgHunger);
			}

			@Override
			public final void fillSeries(Array<StatisticsSeries> temp, StatisticsComponent stats)
			{
				ObjectMap<String, StatisticsSeries> series = stats.series;

				temp.add(series.get("devotion"));
				temp.add(series.get("hygiene"));
				temp.add(series.get("hunger"));
			}

			@Override
			public final void fillFacts(Array<String> temp, StatisticsComponent stats, Translator translator)
			{

			}
		},
		Skills {
			@Override
			final void updateStats(final GameWorld world, StatisticsComponent stats)
			{
				// 1. What to add?
				int avgStrength, avgIntelligence, avgDexterity, avgStamina, avgLuck;
				avgStrength = avgIntelligence = avgDexterity = avgStamina = avgLuck = 0;

				StatsSystem statsSystem = world.stats;
				ImmutableArray villagers = world.getEntities(Families.LivingVillager);
				for (int i = 0, villagersCnt = villagers.size(); i < villagersCnt; i++)
				{
					Entity e = (Entity) villagers.get(i);

					// Reads the derived StatSet cached by StatsSystem rather than the raw
					// SkillsComponent, so held-item, affliction and trait modifiers are already
					// included.
					StatSet statSet = statsSystem.getStats(e);

					avgStrength += statSet.strength;
					avgIntelligence += statSet.intelligence;
					avgDexterity += statSet.dexterity;
					avgStamina += statSet.stamina;
					avgLuck += statSet.luck;
				}

				int villagersCnt = villagers.size();
				if (villagersCnt > 0)
				{
					// Integer division truncates: strengths 3 and 4 sum to 7, and two villagers
					// average 3.
					avgStrength /= villagersCnt;
					avgIntelligence /= villagersCnt;
					avgDexterity /= villagersCnt;
					avgStamina /= villagersCnt;
					avgLuck /= villagersCnt;
				}

				// 2. Save to series
				float since = since(world);
				ObjectMap<String, StatisticsSeries> series = stats.series;

				addToSeries(series, "strength", since, avgStrength);
				addToSeries(series, "intelligence", since, avgIntelligence);
				addToSeries(series, "dexterity", since, avgDexterity);
				addToSeries(series, "stamina", since, avgStamina);
				addToSeries(series, "luck", since, avgLuck);
			}

			@Override
			public final void fillSeries(Array<StatisticsSeries> temp, StatisticsComponent stats)
			{
				ObjectMap<String, StatisticsSeries> series = stats.series;
	
				temp.add(series.get("strength"));
				temp.add(series.get("intelligence"));
				temp.add(series.get("dexterity"));
				temp.add(series.get("stamina"));
				temp.add(series.get("luck"));
			}

			@Override
			public final void fillFacts(Array<String> temp, StatisticsComponent stats, Translator translator)
			{
				temp.add(translator.format("game.statistics.trainingstrength", stats.teachStrength));
				temp.add(translator.format("game.statistics.trainingintelligence", stats.teachIntelligence));
				temp.add(translator.format("game.statistics.trainingdexterity", stats.teachDexterity));
				temp.add(translator.format("game.statistics.trainingstamina", stats.teachStamina));
			}
		},
		Stock {
			@Override
			final void updateStats(final GameWorld world, StatisticsComponent stats)
			{
				float since = since(world);
				GameStateSystem state = world.state;
				ObjectMap<String, StatisticsSeries> series = stats.series;

				// Stock records colony totals straight from the game state instead of iterating
				// villagers.
				addToSeries(series, "faith", since, state.getTotalFaith());
				addToSeries(series, "herbs", since, state.getTotalHerbs());
				addToSeries(series, "food", since, state.getTotalFood());
			}

			@Override
			public final void fillSeries(Array<StatisticsSeries> temp, StatisticsComponent stats)
			{
				ObjectMap<String, StatisticsSeries> series = stats.series;
	
				temp.add(series.get("faith"));
				temp.add(series.get("herbs"));
				temp.add(series.get("food"));
			}

			@Override
			public final void fillFacts(Array<String> temp, StatisticsComponent stats, Translator translator)
			{
				// The casts truncate toward zero, so 12.9 faith shows as 12.
				temp.add(translator.format("game.statistics.faithearned", (int) stats.faithAccumulated));
				temp.add(translator.format("game.statistics.faithspent", (int) stats.faithSpent));
				temp.add(translator.format("game.statistics.herbsearned", (int) stats.herbsCollected));
				temp.add(translator.format("game.statistics.herbsspent", (int) stats.herbsSpent));
				temp.add(translator.format("game.statistics.foodearned", (int) stats.foodCollected));
				temp.add(translator.format("game.statistics.foodspent", (int) stats.foodSpent));
			}
		},
		Foo {
			@Override
			final void updateStats(final GameWorld world, StatisticsComponent stats)
			{

			}

			@Override
			public final void fillSeries(Array<StatisticsSeries> temp, StatisticsComponent stats)
			{
			}

			@Override
			public final void fillFacts(Array<String> temp, StatisticsComponent stats, Translator translator)
			{

			}
		},
		Bar {
			@Override
			final void updateStats(final GameWorld world, StatisticsComponent stats)
			{

			}

			@Override
			public final void fillSeries(Array<StatisticsSeries> temp, StatisticsComponent stats)
			{
			}

			@Override
			public final void fillFacts(Array<String> temp, StatisticsComponent stats, Translator translator)
			{

			}
		};

		/**
		 * Package-private, so only code in this package can trigger sampling, while fillSeries and
		 * fillFacts are public for readers.
		 */
		abstract void updateStats(final GameWorld world, StatisticsComponent stats);

		public abstract void fillSeries(Array<StatisticsSeries> temp, StatisticsComponent stats);

		public abstract void fillFacts(Array<String> temp, StatisticsComponent stats, Translator translator);

		/**
		 * Defaults to false; among the constants, Needs alone overrides it to true.
		 */
		public boolean isRelative()
		{
			return false;
		}

		/**
		 * A series is created on first use, keyed by id with its key field set to the same id, so
		 * each later sample with that id is appended to the same series.
		 */
		protected void addToSeries(ObjectMap<String, StatisticsSeries> series, String seriesId, float x, float y)
		{
			StatisticsSeries statSeries = series.get(seriesId);
			if (statSeries == null)
			{
				statSeries = new StatisticsSeries();
				statSeries.key = seriesId;
				series.put(seriesId, statSeries);
			}

			statSeries.add(x, y);
		}

		protected float since(GameWorld world)
		{
			// x values are world time divided by 1000, the scale fastForward also uses for its
			// cutoff.
			return world.timeSinceStart() / 1000F;
		}

		/**
		 * values() returns a fresh array on each call, so it is built once here and shared;
		 * callers must not modify it.
		 */
		public static final StatisticsSet[] All = StatisticsSet.values();
	}
}
