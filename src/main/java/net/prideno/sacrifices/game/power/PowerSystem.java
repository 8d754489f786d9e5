package net.prideno.sacrifices.game.power;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.BareSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.NationRegistration;
import net.prideno.sacrifices.game.affliction.AfflictionSeriousness;
import net.prideno.sacrifices.game.affliction.AfflictionSystem;
import net.prideno.sacrifices.game.affliction.AfflictionType;
import net.prideno.sacrifices.game.city.ChildhoodSystem;
import net.prideno.sacrifices.game.city.EnemyComponent;
import net.prideno.sacrifices.game.city.EnemyType;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.rendering.SpriterComponent;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatisticsComponent;
import net.prideno.sacrifices.game.tech.Technology;
import net.prideno.sacrifices.game.tutorial.TutorialComponent;
import net.prideno.sacrifices.game.tutorial.TutorialState;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

/**
 * Owns the fixed table of powers, the set of entities locked against further powers, and the
 * tracking of rapid power use for statistics.
 */
public class PowerSystem extends BareSystem {

	/**
	 * Overwritten with the table length each time a PowerSystem is built. The table has 16
	 * entries.
	 */
	public static int PowerCount;

	private final Array<Power> currentlyAvailablePowers;
	private final Array<Entity> retainedUse;
	private final PowerTimestampCircularBuffer streakBuffer;
	private final Power[] allPowers;
	/**
	 * Reused for every purchase. Only faith is ever set on it, so the other supplies keep whatever
	 * the component starts with.
	 */
	private final SuppliesComponent spendingBuffer;

	private TutorialComponent tutorial;

	public PowerSystem(final GameWorld game) {
		super(game);

		this.currentlyAvailablePowers = new Array<Power>();
		this.retainedUse = new Array<Entity>();
		// Uses a 13-second window: 13 * 1000 = 13000 ms.
		this.streakBuffer = new PowerTimestampCircularBuffer(13 * 1000);
		this.spendingBuffer = new SuppliesComponent();

		final AfflictionSystem affliction = game.affliction;
		final ChildhoodSystem child = game.child;

		// Bind available powers
		allPowers = new Power[]{
			new LightningBolt(),
			new FireBall(),
			new Resurrection(),
			new Healing(affliction, AfflictionType.Disease, AfflictionSeriousness.Weak),
			new Healing(affliction, AfflictionType.Disease, AfflictionSeriousness.Serious),
			new Healing(affliction, AfflictionType.Disease, AfflictionSeriousness.Permanent),
			new Healing(affliction, AfflictionType.Injury, AfflictionSeriousness.Weak),
			new Healing(affliction, AfflictionType.Injury, AfflictionSeriousness.Serious),
			new Healing(affliction, AfflictionType.Injury, AfflictionSeriousness.Permanent),
			new GrowthSpurt(child), new Rejuvenation(child),
			new Fertilization(), new FireExtinction(),
			new ExpertSexChange(true), new ExpertSexChange(false),
			new Earthquake()
		};

		// Build quick references
		PowerCount = allPowers.length;

		// Register local nation
		game.registerForNation(new NationRegistration() {
			@Override
			public void register(Entity nation) {

				tutorial = ComponentMappers.Tutorial.get(nation);

			}
		});
	}

	/**
	 * Get a set of available powers at any time.
	 * @return An {@link Array} of powers
	 */
	public Array<Power> availablePowers(Entity entity) {
		// The same array is cleared and returned on every call, so callers must not keep it across
		// calls.
		currentlyAvailablePowers.clear();

		boolean waitingPowerUse = false;

		// If power use is retained for this entity or
		if (retainedUse.contains(entity, true) ||
			// not available entities (neighbours and merchants...)
			ComponentMappers.Neighbour.has(entity) || ComponentMappers.Merchant.has(entity)) {
			// Locked entities, neighbours, merchants and zealots always get an empty list.
			waitingPowerUse = true;
		}
		else {
			// Or a bloody zealot
			EnemyComponent enemy = ComponentMappers.Enemy.get(entity);
			if (enemy != null && enemy.type == EnemyType.Zealot) {
				waitingPowerUse = true;
			}
		}

		if (!waitingPowerUse) {

			// Entities with no stats are still treated as reachable. Only stats marked outside
			// exclude an entity.
			StatSet stats = game.stats.getStats(entity);

			// Entities outside are out of reach
			if (stats == null || !stats.outside) {
				// tutorial is assigned only by the nation registration, so this needs that
				// registration to have run first.
				TutorialState state = tutorial.state;

				if (state == null) {
					// No tutorial running, get all of them
					for (Power p : allPowers) {
						if (p.mayApply(entity)) {
							currentlyAvailablePowers.add(p);
						}
					}
				}
				else {
					
					// Else, check tutorial state
					int p = state.compareTo(TutorialState.Power);
					// Tutorial states ordered before Power offer no powers at all.
					if (p >= 0) {

						if (p == 0) {

							// First power use !
							Power power = allPowers[7];
							// Index 7 in the table is Healing for a serious injury. Reordering
							// allPowers changes which power the tutorial offers.
							if (power.mayApply(entity)) {
								currentlyAvailablePowers.add(power);
							}

						}
						else {
							// After the first power use, allow healing powers only
							for (int i=3;i<9;i++) {
								// Indices 3 to 8 are the six Healing entries. The table order must
								// keep them together.
								Power power = allPowers[i];
								if (power.mayApply(entity)) {
									currentlyAvailablePowers.add(power);
								}
							}
						}
					}
				}
			}
		}
		return currentlyAvailablePowers;
	}

	/**
	 * Prevent any power from being used on given entity until it is released.
	 * @param entity the entity to retain
	 */
	public void retainPowerUse(Entity entity) {
		// A second lock on the same entity is logged and ignored, so touch is disabled only once.
		if (retainedUse.contains(entity, true)) {
			SacrificesGame.logError("Impossible to retain power use twice for same entity");
		}
		else {
			retainedUse.add(entity);
			game.touch.disableTouch(entity);
		}
	}

	/**
	 * Release restrictions on power usability for given entity.
	 * @param entity the entity to release
	 */
	public void releasePowerUse(Entity entity) {
		// Releasing an entity that is not locked still re-enables touch.
		retainedUse.removeValue(entity, true);
		game.touch.enableTouch(entity);
	}

	/**
	 * Apply given power to given entity.
	 * @param power the power to apply
	 * @param victim the entity that will be concerned by application
	 */
	public void applyPower(Power power, Entity victim) {
		if (victim != null) {

			// Faith is spent before the power runs. If spending fails, nothing is applied or
			// counted.
			spendingBuffer.faith = getPowerCost(power);
			if (game.state.spendSupplies(spendingBuffer, true)) {

				power.apply(game, victim);

				// Refresh all related stats
				game.stats.refreshStats(victim);

				// Statistics
				StatisticsComponent stats = game.statistics.getStatistics();

				// Power used
				stats.powerUses++;

				// Set power as used
				int distinctPowers = stats.distinctPowersFlag;
				// Bit i of distinctPowersFlag is cleared when table entry i is used, so the bits
				// still set mark powers never used. If the power is not in the table, the index
				// stays -1, and Java masks 1 << -1 to 1 << 31.
				int currentPower = -1;
				for (int i = 0; i < allPowers.length; i++) {
					if (power == allPowers[i]) {
						currentPower = i;
						break;
					}
				}
				distinctPowers &= ~(1 << currentPower);
				stats.distinctPowersFlag = distinctPowers;

				// Streak
				PowerTimestampCircularBuffer streak = streakBuffer;
				streak.addNow();
				// powerStreak keeps the highest number of uses seen within one 13-second window.
				stats.powerStreak = Math.max(stats.powerStreak, streak.count());

				if (ComponentMappers.Devotion.has(victim)) {
					game.devotion.addDevotion(victim, 0.1f);
				}

				// The victim stays locked until the power releases it. Rejuvenation and
				// Resurrection do this from their completion callbacks.
				retainPowerUse(victim);

			}
		}
	}

	public int getPowerCost(Power power) {
		int cost = power.cost();
		// Theocracy takes 20% off, truncated to an int. For example, 250 becomes 200, 1500 becomes
		// 1200 and 333 becomes 266.
		return game.technology.isUnlocked(Technology.Theocracy) ? (int)(cost * 0.8f) : cost;
	}

	public boolean canAfford(Power power) {
		float amount = game.state.getTotalFaith();
		// Compares the discounted cost, not the base cost.
		return getPowerCost(power) <= amount;
	}

	public boolean massHeal(Entity source) {
		boolean done = false;
		if (source != null) {

			spendingBuffer.faith = getMassHealingCost();
			if (game.state.spendSupplies(spendingBuffer, true)) {

				// Every living villager inside is healed and gains devotion, even if locked.
				// Locked villagers keep their stats and mission untouched.
				for (Entity none : game.getEntities(Families.LivingVillager)) {
					StatSet stats = game.stats.getStats(none);
					if (stats != null && !stats.outside) {

						// Remove all afflictions from this villager
						game.affliction.removeAllAfflictions(none);

						if (ComponentMappers.Devotion.has(none)) {
							game.devotion.addDevotion(none, 0.1f);
						}

						// Recompute stats and reset mission, unless power use is retained for this one
						boolean inUse = retainedUse.contains(none, true);
						if (!inUse) {
							game.stats.refreshStats(none);
							
							// Reset mission
							game.mission.removeCurrentMission(none);
						}
					}
				}
				// Returns true once faith is spent, even if no villager was healed.
				done = true;

				// Play heal animation on source
				SpriterComponent spriter = ComponentMappers.Spriter.get(source);
				if (spriter != null) {
					SpriterPlayer player = spriter.player;
					if (player != null) {
						player.playAnimationOnce("Totem_Heal", true);
					}
				}

			}

		}
		return done;
	}

	public int getMassHealingCost() {
		// Costs 4800 with Theocracy and 6000 without.
		return game.technology.isUnlocked(Technology.Theocracy) ? 4000 + 800 : 4000 + 2000;
	}

	/**
	 * Not a fixed-size ring. The list holds every timestamp still inside the window, so its size
	 * is the number of recent uses.
	 */
	private static class PowerTimestampCircularBuffer {
		private final Array<Long> timestamps;
		private final long expiration;

		/**
		 * Timestamps older than the given expiration are dropped when a new one is added.
		 * @param expirationMillis the expiration delay in milliseconds
		 */
		public PowerTimestampCircularBuffer(long expirationMillis) {
			this.timestamps = new Array<Long>();
			this.expiration = expirationMillis;
		}

		void addNow() {
			// Uses wall-clock time, so the window is real time rather than game time.
			long now = System.currentTimeMillis();

			this.checkExpiration(now);

			timestamps.add(now);
		}

		int count() {
			return timestamps.size;
		}

		private void checkExpiration(long time) {
			// Stops at the first stamp that has not expired. This relies on stamps being appended
			// in increasing order.
			for (Iterator<Long> iterator = timestamps.iterator(); iterator.hasNext();) {
				Long stamp = iterator.next();

				if (time - stamp > expiration) {
					iterator.remove();
				}
				else {
					// Timestamps are assumed to be ordered by a certain time stamp
					break;
				}
			}
		}
	}
}
