/*
 * Runs the nation's ongoing fights: each tick, every ally trades blows with every enemy of each
 * Fight, and fights whose outcome is EnemyDies are dropped. The fight list is the nation's
 * FightsComponent array, bound at nation registration. An entity-to-fight map mirrors membership
 * for quick lookup, and addToFight, removeFromFight and destroyFight keep the map and the lists in
 * step. A listener queues newly added enemies, which get missions once their sprite player exists.
 * resolveFight replays short virtual steps for an instant result, and updateFightAgainstBuilding
 * rolls whether an attacker sets a building on fire.
 */
package net.prideno.sacrifices.game.fight;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Iterator;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.BufferedFastForwardableSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.NationRegistration;
import net.prideno.sacrifices.game.ai.missions.FightEnemy;
import net.prideno.sacrifices.game.ai.missions.FleeFromEnemy;
import net.prideno.sacrifices.game.ai.missions.ZealotAttack;
import net.prideno.sacrifices.game.city.EnemyComponent;
import net.prideno.sacrifices.game.fight.Fight.Side;
import net.prideno.sacrifices.game.fire.FireSystem;
import net.prideno.sacrifices.game.health.HealthComponent;
import net.prideno.sacrifices.game.health.HealthSystem;
import net.prideno.sacrifices.game.inventory.ItemComponent;
import net.prideno.sacrifices.game.inventory.ItemHolderComponent;
import net.prideno.sacrifices.game.stats.GameStateSystem;
import net.prideno.sacrifices.game.stats.PlayerTitle;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.game.totem.TotemDance;
import net.prideno.sacrifices.utils.Pools2;

public class FightSystem extends BufferedFastForwardableSystem implements Disposable {

	/**
	 * Length of one nominal fight step in seconds; damage and burn chances scale by duration
	 * divided by this, so a 30 s call applies them in full.
	 */
	private static final float SecondsPerNominalStep = 30;
	/**
	 * Step used by resolveFight: each virtual step deals 2.5/30, about one twelfth, of a nominal
	 * step's damage.
	 */
	private static final float SecondsPerVirtualStep = 2.5f;

	/**
	 * Same Array object as the nation's FightsComponent list, assigned at nation registration, so
	 * edits here are what gets stored; it is null until then.
	 */
	private Array<Fight> fights;

	/**
	 * Maps each fighter to the Fight it was last added to; adding an entity to a second fight
	 * overwrites its entry.
	 */
	private final ObjectMap<Entity, Fight> entityFightCache = new ObjectMap<Entity, Fight>();
	/**
	 * Enemies added to the engine that still await a mission; the listener fills it and
	 * updateBuffered drains it.
	 */
	private final Array<Entity> toInitialize = new Array<Entity>();

	private final StatsSystem statsSystem;
	private final HealthSystem healthSystem;
	private final EntityListener enemyListener;

	public FightSystem(GameWorld world, float interval) {
		super(world, interval);

		this.statsSystem = world.stats;
		this.healthSystem = world.health;

		world.registerForNation(new NationRegistration() {

			@Override
			public void register(Entity nation) {
				// Rebuilds the lookup map from the loaded fights, pruning null participants on the
				// way.
				fights = ComponentMappers.Fights.get(nation).fights;
				for (Fight fight : fights) {
					addEntitiesToCache(fight);
				}
			}
		});

		this.enemyListener = new EntityListener() {

			@Override
			public void entityRemoved(Entity entity) {
			}

			@Override
			public void entityAdded(Entity entity) {
				// Only queues the entity; missions are handed out later in updateBuffered, once
				// the entity's sprite player is ready.
				toInitialize.add(entity);
			}
		};
	}

	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);

		engine.addEntityListener(Families.Enemy, 0, enemyListener);
	}

	@Override
	public void removedFromEngine(Engine engine) {
		engine.removeEntityListener(enemyListener);

		super.removedFromEngine(engine);
	}

	@Override
	public void updateBuffered(float gameDeltaTime) {

		// Pops from the end; an enemy whose Spriter player is still null is pushed back and the
		// loop stops, so it and every entity below it wait for a later update.
		while (toInitialize.size > 0) {

			Entity newEnemyEntity = toInitialize.pop();
			if (ComponentMappers.Spriter.get(newEnemyEntity).player != null) {

				EnemyComponent mob = ComponentMappers.Enemy.get(newEnemyEntity);

				// Zealots get a ZealotAttack mission; every other type is given FightEnemy, and a
				// FleeFromEnemy mission with 8 is published without being given to this entity.
				switch (mob.type) {
				case Zealot:
					game.mission.giveMission(newEnemyEntity, game.mission.publishMission(new ZealotAttack(newEnemyEntity)));
					break;
				default:
					game.mission.giveMission(newEnemyEntity, game.mission.publishMission(new FightEnemy(newEnemyEntity)));
					game.mission.publishMission(new FleeFromEnemy(newEnemyEntity, 8));
					break;
				}

			} else {
				toInitialize.add(newEnemyEntity);
				break;
			}
		}

		// Each fight advances by the frame's game time; a fight whose outcome is EnemyDies is
		// removed through the iterator, which keeps the loop valid.
		for (Iterator<Fight> iterator = fights.iterator(); iterator.hasNext();) {
			Fight fight = iterator.next();

			FightOutcome outcome = updateFight(fight, gameDeltaTime);
			if (outcome == FightOutcome.EnemyDies)
				iterator.remove();
		}
	}

	@Override
	public void fastForward(float duration) {
		// Fast-forwarding runs a single update capped at one nominal step: e.g. a 100 s skip
		// applies only 30 s of combat.
		updateBuffered(Math.min(duration, SecondsPerNominalStep));
	}

	@Override
	public void dispose() {
		// While fights are still running, schedules a teaser event that expires one hour (3600000
		// ms) from now and names the player with their title.
		if (fights.size > 0) {

			SacrificesGame game = SacrificesGame.instance;
			GameStateSystem gss = this.game.state;

			String playerName = gss.getPlayerName();
			PlayerTitle playerTitle = gss.getPlayerTitle();

			long ttl = System.currentTimeMillis() + 3600000;
			Translator translator = game.localization;
			game.trackEvent(ttl, translator.format("game.teaser.fight", translator.titledName(playerName, playerTitle)));
		}
	}

	public FightOutcome resolveFight(Fight autoresolve) {
		FightOutcome outcome;
		// Repeats 2.5 s virtual steps until the outcome is other than NoneDie; the fight must have
		// an ally, since with none updateFight returns NoneDie on every step.
		do {
			outcome = updateFight(autoresolve, SecondsPerVirtualStep);
		} while (outcome == FightOutcome.NoneDie);
		return outcome;
	}

	public boolean hasOngoingFight(Entity fighter) {
		// Answers from the lookup map, so it reflects addToFight and removeFromFight calls rather
		// than scanning participant lists.
		return entityFightCache.containsKey(fighter);
	}

	public Fight getOngoingFight(Entity fighter) {
		return entityFightCache.get(fighter);
	}

	public Fight createFight() {
		// Takes a Fight from the shared pool and registers it in the nation's list; callers then
		// join fighters through addToFight so the lookup map sees them.
		Fight fight = Pools2.fightPool.obtain();
		fights.add(fight);

		return fight;
	}

	public void addToFight(Entity individual, Fight fight, Side side) {
		// A joining ally is logged to the event history against the type of the first enemy, when
		// the enemy side already holds one with an EnemyComponent.
		if (side == Side.Allies) {
			// On establit l'ennemi si possible
			Array<Entity> enemies = fight.participants.get(Side.Enemies);
			if (enemies.size > 0) {
				Entity enemy = enemies.first();
				if (enemy != null) {
					EnemyComponent enemyComponent = ComponentMappers.Enemy.get(enemy);
					if (enemyComponent != null) {
						game.event.sendHistory(individual, System.currentTimeMillis(), enemyComponent.type, ComponentMappers.Name.get(individual).name);
					}
				}
			}
		}
		// The list and the lookup map are updated together; Array.add allows duplicates, so an
		// entity added twice is listed twice.
		fight.participants.get(side).add(individual);
		addToCache(individual, fight);
	}

	public void removeFromFight(Entity individual, Fight fight) {
		for (Side side : Side.All) {
			// removeValue with identity comparison drops only the first match; the search stops at
			// the first side holding the entity, whose map entry is then cleared.
			if (fight.participants.get(side).removeValue(individual, true)) {
				removeFromCache(individual, fight);
				break;
			}
		}
	}

	public void removeFromOngoingFight(Entity individual) {
		Fight ongoingFight = getOngoingFight(individual);
		if (ongoingFight != null) {
			removeFromFight(individual, ongoingFight);
		}
	}

	public void destroyFight(Fight fight) {
		if (fight != null) {
			// Map entries are cleared first, while the participant lists still name the fighters;
			// then the fight leaves the list and goes back to the pool.
			removeEntitiesFromCache(fight);

			fights.removeValue(fight, true);

			Pools2.fightPool.free(fight);
		}
	}

	public FightOutcome updateFight(Fight fight, float timeLapse) {
		Array<Entity> allies = fight.participants.get(Side.Allies);
		Array<Entity> enemies = fight.participants.get(Side.Enemies);

		FightOutcome outcome;
		if (allies.size > 0) {
			// Un fight entre participants se déclenche pour chaque paire

			boolean enemyUnharmed = true;
			boolean allyUnharmed = true;

			// Every ally meets every enemy once per call; a fighter without a StatSet is logged
			// and skipped, so it neither deals nor takes damage.
			for (Entity ally : allies) {
				StatSet allyStats = statsSystem.getStats(ally);
				if (allyStats == null) {
					noStatSetFound(ally, Side.Allies);
					continue;
				}

				for (Entity enemy : enemies) {
					StatSet enemyStats = statsSystem.getStats(enemy);
					if (enemyStats == null) {
						noStatSetFound(enemy, Side.Enemies);
						continue;
					}

					switch (updateSingleFight(ally, allyStats, enemy, enemyStats, timeLapse)) {
					case NoneDie:
						enemyUnharmed = false;
						allyUnharmed = false;
						break;
					case AllyDies:
						enemyUnharmed = false;
						break;
					case EnemyDies:
						allyUnharmed = false;
						break;
					case BothDie:
						break;
					default:
						break;
					}
				}
			}

			// Each flag starts true and survives only while every pair reports that side dying:
			// allyUnharmed is cleared by NoneDie or EnemyDies, enemyUnharmed by NoneDie or
			// AllyDies. E.g. pairs EnemyDies and BothDie give define(false, true) = EnemyDies, and
			// one NoneDie pair gives NoneDie. With no evaluated pair (no enemies, or missing
			// stats) both stay true and the result is BothDie.
			outcome = FightOutcome.define(allyUnharmed, enemyUnharmed);
		} else {
			// No ally : no fight
			outcome = FightOutcome.NoneDie;
		}
		return outcome;
	}

	private void noStatSetFound(Entity actor, Side side) {
		SacrificesGame.logError("No stat set found for " + StatsSystem.getName(actor) + " [" + side + "]");
	}

	/**
	 * Rolls one exchange for a pair: the ally may hit, then the enemy may hit back, each through a
	 * hit roll, a dodge roll and a damage check, and the result reports who ended at or below zero
	 * health.
	 */
	private FightOutcome updateSingleFight(Entity ally, StatSet allyStats, Entity enemy, StatSet enemyStats, float duration) {

		HealthComponent allyHealth = ComponentMappers.Health.get(ally);
		ItemHolderComponent holder = ComponentMappers.Holder.get(ally);
		ItemComponent attackerItem = holder == null || holder.weapon == null ? null : ComponentMappers.Item.get(holder.weapon);
		HealthComponent enemyHealth = ComponentMappers.Health.get(enemy);
		holder = ComponentMappers.Holder.get(enemy);
		ItemComponent defenderItem = holder == null || holder.weapon == null ? null : ComponentMappers.Item.get(holder.weapon);

		boolean enemyDies = false, allyDies = false;

		// Ally attacks enemy
		if (MathUtils.randomBoolean((game.totem.getCurrentDances().get(TotemDance.Fight, 0) / 10f + allyStats.touch) / 100f)
				&& !MathUtils.randomBoolean(enemyStats.dodge / 100f)) {
			// Reached when the hit roll passes, with chance (Fight dances/10 + touch)%, e.g. 20
			// dances and touch 60 give 62%, and the enemy fails its dodge% roll. Attack is 10 +
			// weapon skill + 1.5 × attack, e.g. dexterity 8 and attack 6 give 27.
			float effectiveAllyAttack = 10 + weaponSkill(attackerItem, allyStats) + computeAttack(ally, enemy, allyStats) * 1.5f;
			float effectiveEnemyDefense = enemyStats.strength;

			if (effectiveAllyAttack > effectiveEnemyDefense) {
				// Damage lands only when attack beats the defender's strength; the difference is
				// negative, so addHealth lowers health: strength 12 against 27 gives -15 per 30 s,
				// or -1.25 for a 2.5 s step.
				float lostHealth = (effectiveEnemyDefense - effectiveAllyAttack) * (duration / SecondsPerNominalStep);
				healthSystem.addHealth(enemy, lostHealth);
			}
		}

		// Enemy attacks back
		if (MathUtils.randomBoolean(enemyStats.touch / 100f) && !MathUtils.randomBoolean(allyStats.dodge / 100f)) {
			// The counter-attack mirrors the ally's, but its hit chance is only the enemy's touch,
			// with no totem dance bonus, and it is rolled even after a lethal blow from the ally.
			float effectiveEnemyAttack = 10 + weaponSkill(defenderItem, enemyStats) + computeAttack(enemy, ally, enemyStats) * 1.5f;
			float effectiveAllyDefense = allyStats.strength;

			if (effectiveEnemyAttack > effectiveAllyDefense) {
				float lostHealth = (effectiveAllyDefense - effectiveEnemyAttack) * (duration / SecondsPerNominalStep);
				healthSystem.addHealth(ally, lostHealth);
			}
		}

		// Health is read after both attacks, so both sides can drop to zero in one exchange and
		// give BothDie.
		if (allyHealth.health <= 0)
			allyDies = true;

		if (enemyHealth.health <= 0)
			enemyDies = true;

		return FightOutcome.define(allyDies, enemyDies);
	}

	@SuppressWarnings("unused")
	private void dbg(Entity attacker, Entity defender, Entity weapon, float lostHealth) {
		SacrificesGame.logDebug("Character " + StatsSystem.getName(defender) + " lost " + lostHealth + " hp from " + StatsSystem.getName(attacker)
				+ " (" + (weapon == null ? "nothing" : StatsSystem.getName(weapon)) + "), now " + healthSystem.getRelativeHealth(defender) * 100 + "%");
	}

	/**
	 * The animal modifier is added only when the defender has an Animal component; the caller then
	 * weights the result by 1.5.
	 */
	private int computeAttack(Entity attacker, Entity defender, StatSet attackerStats) {
		int attack = attackerStats.attack;
		if (ComponentMappers.Animal.has(defender)) {
			attack += attackerStats.animalAttackModifier;
		}
		return attack;
	}

	/**
	 * Chooses the stat that drives a weapon: none or Light uses dexterity, Heavy uses strength,
	 * and any other heaviness uses intelligence.
	 */
	private int weaponSkill(ItemComponent item, StatSet stats) {
		if (item == null) {
			return stats.dexterity;
		} else {
			switch (item.heaviness) {
			case Heavy:
				return stats.strength;
			case Light:
				return stats.dexterity;
			default:
				return stats.intelligence;
			}
		}
	}

	/**
	 * The public form takes the attacker first and passes the defender on as the building, along
	 * with the attacker's stats from the stats system.
	 */
	public boolean updateFightAgainstBuilding(Entity attacker, Entity defender, float duration) {

		return updateFightAgainstBuilding(defender, attacker, game.stats.getStats(attacker), duration);
	}

	private boolean updateFightAgainstBuilding(Entity building, Entity attacker, StatSet attackerStats, float duration) {

		boolean destroyed = false;

		FireSystem fireSystem = game.fire;

		// A building already on fire counts as destroyed at once. Otherwise the ignite chance is
		// (weapon skill + attack + touch)% scaled by duration/30: e.g. 10 + 6 + 60 = 76% for 30 s,
		// about 6.3% for 2.5 s. Success sets the building on fire and returns true.
		if (fireSystem.isOnFire(building)) {
			destroyed = true;
		} else {
			ItemHolderComponent holder = ComponentMappers.Holder.get(attacker);
			ItemComponent item = holder == null || holder.weapon == null ? null : ComponentMappers.Item.get(holder.weapon);

			if (MathUtils
					.randomBoolean((weaponSkill(item, attackerStats) + attackerStats.attack + attackerStats.touch) / 100f * (duration / SecondsPerNominalStep))) {
				fireSystem.setOnFire(building);

				destroyed = true;
			}
		}

		return destroyed;
	}

	private void addEntitiesToCache(Fight fight) {
		for (Side side : Side.All) {
			Array<Entity> group = fight.participants.get(side);
			// Removes null participants in place: the index and the cached size step back, so the
			// element shifted into slot i is still visited.
			for (int i = 0, size = group.size; i < size; i++) {
				Entity individual = group.get(i);
				if (individual == null) {
					group.removeIndex(i);
					i--;
					size--;
					continue;
				}

				addToCache(individual, fight);
			}
		}
	}

	private void removeEntitiesFromCache(Fight fight) {
		// Clears each participant's map entry, whichever fight that entry points to.
		for (Side side : Side.All) {
			Array<Entity> group = fight.participants.get(side);
			for (Entity individual : group) {
				removeFromCache(individual, fight);
			}
		}
	}

	private void addToCache(Entity individual, Fight fight) {
		entityFightCache.put(individual, fight);
	}

	private void removeFromCache(Entity individual, Fight fight) {
		entityFightCache.remove(individual);
	}
}
