/*
 * Runs a mission in which villagers hunt down an enemy entity while the enemy carries out its own
 * raid: looting a warehouse, setting a building on fire or kidnapping a child. A `State` field
 * drives both `createTask`, which builds each assignee's task sequence, and `update`, which
 * watches health and death and moves the mission through Chase, PrepareForFight, Fight and then
 * WinFight or LoseFight. Every state change goes through `setState`, which first hands back
 * anything the enemy took (via `recoverFromEnemy`) and then rebuilds all assignees' tasks. Shared
 * state includes the enemy's position vector, the chosen `fighter`, a shuffled `fightSequence`
 * reused by both duelists, and a `fatalityIndex` used by the death animations. The fight itself is
 * a room kept by `FightSystem` under the enemy, and `update` reports success as soon as that room
 * no longer exists.
 */
package net.prideno.sacrifices.game.ai.missions;

import static net.prideno.sacrifices.game.ai.tasks.Tasks.*;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Predicate;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.FamilyPredicate;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.city.EnemyComponent;
import net.prideno.sacrifices.game.city.EnemyType;
import net.prideno.sacrifices.game.fight.Fight;
import net.prideno.sacrifices.game.fight.FightSystem;
import net.prideno.sacrifices.game.health.DeathCause;
import net.prideno.sacrifices.game.health.DeathSystem;
import net.prideno.sacrifices.game.mission.Mission;
import net.prideno.sacrifices.game.mission.MissionComponent;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.MultiTask;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.notification.NotificationBuilder;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.notification.NotificationWeight;
import net.prideno.sacrifices.game.physics.LimitedSteerable;
import net.prideno.sacrifices.game.physics.SteerableBase;
import net.prideno.sacrifices.game.physics.SteerableComponent;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.rendering.SpriterComponent;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.utils.collection.CollectionUtils;
import net.prideno.sacrifices.utils.Pools2;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

public class FightEnemy extends TaskMission {

	/**
	 * One move of a fight round: `index` selects the animation variant passed to `Stances`, and
	 * `handlePugilist` marks the moves kept when the fighter is bare-handed. Each DefendN copies
	 * AttackN's flag and calls AttackN's behavior with `defending` inverted, so the roles swap.
	 * For example, with Defend1 the fighter (defending=false) gets Defense or Hurt, and the enemy
	 * gets Attack.
	 */
	private enum FightSequenceItem
	{
		Attack1(1, true) {
			@Override
			final FightSequenceItemBehavior behavior(boolean defending) {
				// The attacking side always gets Attack. The defending side of Attack1 and Attack3
				// rolls `hurt()` each time and gets Hurt 30% of the time, otherwise Defense.
				// Attack2, Attack4 and Attack5 only ever yield Defense.
				return defending ? hurt() ? FightSequenceItemBehavior.Hurt : FightSequenceItemBehavior.Defense : FightSequenceItemBehavior.Attack;
			}
		},
		Attack2(2, false) {
			@Override
			final FightSequenceItemBehavior behavior(boolean defending) {
				return defending ? FightSequenceItemBehavior.Defense : FightSequenceItemBehavior.Attack;
			}
		},
		Attack3(3, true) {
			@Override
			final FightSequenceItemBehavior behavior(boolean defending) {
				return defending ? hurt() ? FightSequenceItemBehavior.Hurt : FightSequenceItemBehavior.Defense : FightSequenceItemBehavior.Attack;
			}
		},
		Attack4(4, false) {
			@Override
			final FightSequenceItemBehavior behavior(boolean defending) {
				return defending ? FightSequenceItemBehavior.Defense : FightSequenceItemBehavior.Attack;
			}
		},
		Attack5(5, false) {
			@Override
			final FightSequenceItemBehavior behavior(boolean defending) {
				return defending ? FightSequenceItemBehavior.Defense : FightSequenceItemBehavior.Attack;
			}
		},
		/**
		 * Both sides idle for this item; its index 0 is never used, because Idle ignores the
		 * index.
		 */
		Stand(0, true) {
			@Override
			final FightSequenceItemBehavior behavior(boolean defending) {
				return FightSequenceItemBehavior.Idle;
			}
		},
		Defend1(1, Attack1.handlePugilist) {
			@Override
			final FightSequenceItemBehavior behavior(boolean defending) {
				return Attack1.behavior(!defending);
			}
		},
		Defend2(2, Attack2.handlePugilist) {
			@Override
			final FightSequenceItemBehavior behavior(boolean defending) {
				return Attack2.behavior(!defending);
			}
		},
		Defend3(3, Attack3.handlePugilist) {
			@Override
			final FightSequenceItemBehavior behavior(boolean defending) {
				return Attack3.behavior(!defending);
			}
		},
		Defend4(4, Attack4.handlePugilist) {
			@Override
			final FightSequenceItemBehavior behavior(boolean defending) {
				return Attack4.behavior(!defending);
			}
		},
		Defend5(5, Attack5.handlePugilist) {
			@Override
			final FightSequenceItemBehavior behavior(boolean defending) {
				return Attack5.behavior(!defending);
			}
		}
		;

		protected final int index;
		protected final boolean handlePugilist;
		private FightSequenceItem(int index, boolean handlePugilist) {
			this.index = index;
			this.handlePugilist = handlePugilist;
		}
		
		/**
		 * Because `hurt()` is rolled inside `behavior`, the fighter and the enemy each get an
		 * independent roll when their tasks are built.
		 */
		final void addTasks(MultiTask task, GameWorld world, Entity villager, boolean defending) {
			// The behavior is picked each time the tasks are built
			behavior(defending).addTasks(task, world, villager, index);
		}

		abstract FightSequenceItemBehavior behavior(boolean defending);
		
		protected static boolean hurt() {
			return MathUtils.randomBoolean(.3f);
		}
	}

	/**
	 * Turns a behavior into stance tasks. Attack shifts the villager down by `offset` and
	 * Defense/Hurt shift it up, in each case undone right after the stance, so the two duelists
	 * are offset in opposite directions only while a move plays.
	 */
	private enum FightSequenceItemBehavior
	{
		Attack {
			@Override
			final void addTasks(MultiTask task, GameWorld world, Entity villager, int index) {
				task.add(teleportBy(villager, 0f, -offset));
				task.add(stance(villager, Stances.attack(world, villager, index)));
				task.add(teleportBy(villager, 0f, offset));
			}
		},
		Defense {
			@Override
			final void addTasks(MultiTask task, GameWorld world, Entity villager, int index) {
				task.add(teleportBy(villager, 0f, offset));
				task.add(stance(villager, Stances.defend(world, villager, index)));
				task.add(teleportBy(villager, 0f, -offset));
			}
		},
		Hurt {
			@Override
			final void addTasks(MultiTask task, GameWorld world, Entity villager, int index) {
				task.add(teleportBy(villager, 0f, offset));
				task.add(stance(villager, Stances.hurt(world, villager, index)));
				task.add(teleportBy(villager, 0f, -offset));
			}
		},
		Idle {
			@Override
			final void addTasks(MultiTask task, GameWorld world, Entity villager, int index) {
				task.add(stance(villager, Stances.fightIdle(world, villager)));
			}
		}
		;

		abstract void addTasks(MultiTask task, GameWorld world, Entity villager, int index);
		
		protected static final float offset = .0005f;
	}

	/**
	 * `fighting` is true for Fight, WinFight and LoseFight, the states reached once the two
	 * duelists are engaged.
	 */
	public enum State
	{
		Chase(false), PrepareForFight(false), Fight(true), WinFight(true), LoseFight(true);
		final boolean fighting;
		private State(boolean fighting) {
			this.fighting = fighting;
		}
	}

	/**
	 * Matches entities that are in both the Building and Inflammable families.
	 */
	private static final Predicate<Entity> BurnableBuildingNotOnFirePredicate = f -> Families.Building.matches(f) && Families.Inflammable.matches(f);
	
	private static final Predicate<Entity> WarehousePredicate = new FamilyPredicate(Families.Warehouse);
	/**
	 * Set to 1 or 2 by `refreshFatalityIndex` when a duelist's health reaches zero, and passed to
	 * the kill, celebrate and die stances so both sides pick the same variant.
	 */
	private int fatalityIndex;
	/**
	 * Built on first shuffle from all `FightSequenceItem` constants, then reshuffled in place each
	 * round. Both duelists read it, so their moves pair up item by item.
	 */
	private FightSequenceItem[] fightSequence;
	
	private State state = State.Chase;
	/**
	 * The villager that first reaches the enemy during Chase. It stays null before that, and
	 * `exit` resets it when that villager leaves unfinished.
	 */
	private Entity fighter = null;
	public final Entity enemy;
	/**
	 * The Vector2 from the enemy's `LimitedSteerable`, kept as the same instance (not copied
	 * here). Chase, distance and world-bounds checks read it, and the kidnap step writes into it.
	 * It is null when the enemy has no `SteerableComponent`; every method then takes an early
	 * path.
	 */
	private final Vector2 enemyPosition;
	
	public FightEnemy(Entity enemy) {
		super(4);
		this.enemy = enemy;
		
		SteerableComponent sc = ComponentMappers.Steerable.get(enemy);
		if (sc == null) {
			this.enemyPosition = null;
		} else {
			// The cast requires the enemy's steerable to be a `LimitedSteerable`; any other type
			// throws `ClassCastException` here.
			this.enemyPosition = ((LimitedSteerable) sc.steerable).getEvolvingPosition();
		}
	}

	public State getState() {
		return state;
	}

	@Override
	public boolean canApply(GameWorld game, Entity villager) {
		boolean canApplyToVillager = false;
		if (enemyPosition != null) {
			if (game.physics.getWorldRectangle().contains(enemyPosition)) {
				StatSet stats = game.stats.getStats(villager);
				if (stats != null) {
					canApplyToVillager = stats.canFight && !stats.outside;
				}
			}
		}
		return canApplyToVillager;
	}

	@Override
	public float priority(GameWorld game, Entity villager) {
		if (enemyPosition == null) return -25;
		else {
			
			SteerableComponent sc = ComponentMappers.Steerable.get(villager);
			if (sc == null) return -15;
			
			float relativeMaxAssignees = (maxAssignees - assignees.size) / (maxAssignees - 1);
			Vector2 villagerPosition = sc.steerable.getPosition();
			float distance = villagerPosition.dst2(enemyPosition);
			float villagerInRangeness = 1 - MathUtils.clamp(distance / 100, 0, 1);

			float priority = relativeMaxAssignees * villagerInRangeness * 2000 + 1800;
			return priority;
		}
	}

	@Override
	public void enter(GameWorld game, Entity villager) {
		super.enter(game, villager);
		
		game.touch.disableTouch(villager);
	}

	@Override
	public void exit(GameWorld game, Entity villager, boolean finished) {
		if (villager == enemy) {
			// Any enemy type having bonus on faillure should be dealt with in this method
			recoverFromEnemy(game);
		} else {
			super.exit(game, villager, finished);
			
			game.touch.enableTouch(villager);
			
			if (!finished) {
				if (fighter == villager || assignees.size < 2) {
					fighter = null;
					setState(game, State.Chase);
				}
				game.fight.removeFromOngoingFight(villager);
			}
		}
	}

	@Override
	protected Task createTask(GameWorld game, Entity villager) {
		// Without an enemy position, the assignee only waits 0.2 before asking again.
		if (enemyPosition == null) return waitSome(game, villager, this, .2f);
		
		// A villager can either be the "fighter" or not
		boolean isEnemy = villager == enemy;
		boolean isFighter = villager == fighter;
		
		switch(state) {
		case Chase:
			// If we are the enemy
			if (isEnemy) {
				return createEnemyChaseTask(game, villager);
			}
			return createVillagerChaseTask(game, villager);
		// Outside Chase, supporters (neither enemy nor fighter) only taunt. The enemy and the
		// fighter get tasks for the current state, each facing the other.
		default:
			// We can also be someone who just want to jump on the evil-doer
			if (!isEnemy && !isFighter) {
				return createVillagerSupportTask(game, villager);
			}
			
			// Otherwise, we generally listen to our current state
			switch(state) {
			case PrepareForFight:
				return createPrepareTask(game, villager, isEnemy ? fighter : enemy, isFighter);
			case Fight:
				return createFightTask(game, villager, isEnemy ? fighter : enemy, isFighter);					
			case WinFight:
				// In WinFight the enemy plays its death against the fighter while the fighter
				// plays the kill; in LoseFight those roles are reversed.
				return isEnemy ? createDieTask(game, villager, fighter, fatalityIndex) : createKillTask(game, villager, fatalityIndex);
			case LoseFight:
				return isFighter ? createDieTask(game, villager, enemy, fatalityIndex) : createKillTask(game, villager, fatalityIndex);
			}
			
		}
		
		// If all else fails
		return stance(villager, Stances.idle());
	}

	@Override
	public MissionStatus update(GameWorld game, float deltaTime) {
		if (enemyPosition == null) return MissionStatus.Succeeded;
		
		FightSystem fight = game.fight;
		Fight fightRoom = fight.getOngoingFight(enemy);
		if (fightRoom == null) return MissionStatus.Succeeded;
		
		// If enemy gets on fire
		if (game.fire.isOnFire(enemy)) {
			// Make it panic, don't celebrate your kill
			game.mission.giveMission(enemy, game.fire.getPanicMission());
			// The panic mission is given before the fight room is destroyed, so the enemy leaves
			// with its new mission rather than celebrating.
			game.makeTransient(enemy);
			fight.destroyFight(fightRoom);
			return MissionStatus.Succeeded;
		}
		
		DeathSystem death = game.death;
		switch(state) {
		case Chase:
			// The enemy may already be dead or at zero health through other systems, in which case
			// the chase ends without a fight.
			if (death.isDead(enemy) || game.health.getHealth(enemy) <= 0f) {
				fight.destroyFight(fightRoom);
				return MissionStatus.Succeeded;
			}
			else super.update(game, deltaTime);
			break;
		case PrepareForFight:
			if (death.isDead(enemy) || game.health.getHealth(enemy) <= 0f) {
				fight.destroyFight(fightRoom);
				return MissionStatus.Succeeded;
			} else {
				// If any of the fighters is ready
				if (super.update(game, deltaTime) == MissionStatus.Succeeded) {
					// The fight begins
					randomizeFightSequence();
					// The new state's tasks are rebuilt inside `setState` before the allies below
					// are registered in the room.
					setState(game, State.Fight);
					// Add nearby supporters to fight
					for (int i = 1; i < assignees.size; i ++) {
						fight.addToFight(assignees.get(i), fightRoom, Fight.Side.Allies);
					}
				}
			}
			break;
		case Fight:
			// This step will stop if the enemy dies or the fighter dies, triggering short death animations
			// Also, support anyone that was killed
			for (int i = 0; i < assignees.size; i ++) {
				Entity villager = assignees.get(i);
				boolean villagerIsDead = game.health.getHealth(villager) <= 0;
				if (villager == enemy) {
					if (villagerIsDead) {
						// Enemy is dead
						
						refreshFatalityIndex();
						// Change state
						setState(game, State.WinFight);
						// Stop execution
						return MissionStatus.Ongoing;
					} else if (death.isDead(enemy)) {
						// Someone else killed the enemy (kids?)
						fight.destroyFight(fightRoom);
						// Early exit
						return MissionStatus.Succeeded;
					}
				} else if (villager == fighter) {
					if (villagerIsDead) {
						// Villager is dead
						refreshFatalityIndex();
						// Change state
						setState(game, State.LoseFight);
						// Stop execution
						return MissionStatus.Ongoing;
					}
				} else {
					if (villagerIsDead) {
						// A supporter killed here still goes through the proximity check below in
						// the same pass.
						death.kill(villager, DeathCause.Fight);
						
						SpriterComponent sp = ComponentMappers.Spriter.get(villager);
						if (sp != null) {
							SpriterPlayer player = sp.player;
							if (player != null) {
								player.play(MathUtils.randomBoolean() ? "InstantDeath1" : "InstantDeath2");
							}
						}
					}
					
					// Otherwise, the life struggle continues
					SteerableComponent sc = ComponentMappers.Steerable.get(villager);
					boolean isClose = sc != null && sc.steerable.getPosition().dst2(enemyPosition) < 16;
					boolean isInFight = (fight.getOngoingFight(villager) == fightRoom);
					// Determine whether we need to add or remove the villager
					if (isClose && !isInFight) fight.addToFight(villager, fightRoom, Fight.Side.Allies);
					else if (isInFight && !isClose) fight.removeFromFight(villager, fightRoom);
				}
			}
			
			// Finishing a round reshuffles the shared sequence and rebuilds tasks only for the two
			// duelists; supporters keep their current tasks.
			if (super.update(game, deltaTime) == MissionStatus.Succeeded) {
				randomizeFightSequence();
				// Alternate behaviors
				refreshTask(game, enemy);
				refreshTask(game, fighter);
			}
			break;
		case WinFight:
			if (super.update(game, deltaTime) == MissionStatus.Succeeded) {
				// The enemy is killed only after the death and kill animations have finished, then
				// the room is dropped and the mission succeeds.
				death.kill(enemy, DeathCause.Fight, false);
				fight.destroyFight(fightRoom);
				return MissionStatus.Succeeded;
			}
			break;
		case LoseFight:
			// `addPercentHealth` is called with -1 on the fighter every update while the losing
			// animation runs. The mission stays Ongoing after the fighter is killed, and the room
			// is not destroyed in this branch.
			if (fighter != null) game.health.addPercentHealth(fighter, -1);
			if (super.update(game, deltaTime) == MissionStatus.Succeeded && fighter != null) {
				death.kill(fighter, DeathCause.Fight);
			}
			break;
		}
		return MissionStatus.Ongoing;
	}
	
	private void refreshFatalityIndex() {
		// `MathUtils.random(1, 2)` is inclusive, so the result is either 1 or 2.
		fatalityIndex = MathUtils.random(1, 2);
	}
	
	private void randomizeFightSequence() {
		// The array is created once and then shuffled in place, so its order persists between
		// calls to `createFightTask` until the next round.
		if (fightSequence == null) {
			FightSequenceItem[] items = FightSequenceItem.values();
			int len = items.length;
			fightSequence = new FightSequenceItem[len];
			System.arraycopy(items, 0, fightSequence, 0, len);
		}
		FightSequenceItem[] sequence = fightSequence;
		if (!CollectionUtils.isEmpty(sequence)) {
			// Fisher-yates shuffle
			for(int i = sequence.length - 1; i > 0; i--)
			{
				// `random(i)` is inclusive of i, giving the unbiased Fisher-Yates draw. With 11
				// items, i runs from 10 down to 1.
				int index = MathUtils.random(i);
				FightSequenceItem a = sequence[index];
				sequence[index] = sequence[i];
				sequence[i] = a;
			}
		}
	}
	
	/**
	 * Repeated calls with the same state do nothing. Any real transition refunds the enemy's loot
	 * and frees a kidnapped child, so this happens as soon as the chase turns into a fight, and
	 * then every assignee's task is rebuilt for the new state.
	 */
	private void setState(GameWorld game, State newState) {
		if (state != newState) {
			state = newState;
			
			recoverFromEnemy(game);
			
			refreshAllTasks(game);
		}

	}
	
	/**
	 * `additionalEntity` holds either the kidnapped child's mission entity or the looted
	 * warehouse, and `additionalStuff` holds a {SupplyType, Float} pair from
	 * `removeRandomSupplies`. Each block acts only when its data has that exact shape.
	 */
	private void recoverFromEnemy(GameWorld game) {
		EnemyComponent ec = ComponentMappers.Enemy.get(enemy);
		if (ec == null) return;
		// If there is a child, free him
		{
			Entity additionalEntity = ec.additionalEntity;
			if (additionalEntity != null) {
				MissionComponent mc = ComponentMappers.Mission.get(additionalEntity);
				if (mc != null) {
					Mission m = mc.mission;
					// Only a `BeAKidnappedChild` mission is flagged to escape. For a warehouse the
					// mission lookup fails, so `additionalEntity` stays set for the history
					// message below.
					if (m instanceof BeAKidnappedChild) {
						((BeAKidnappedChild) m).escape = true;
						ec.additionalEntity = null;
					}
				}
			}
		}
		// Give back the stolen production units
		{
			Object additionalStuff = ec.additionalStuff;
			if (additionalStuff != null && additionalStuff instanceof Object[]) {
				Object[] additionalStuffObjects = (Object[]) additionalStuff;
				if (additionalStuffObjects.length == 2) {
					Object supplyTypeObject = additionalStuffObjects[0];
					if (supplyTypeObject != null && supplyTypeObject instanceof SupplyType) {
						SupplyType supplyType = (SupplyType) supplyTypeObject;
						Object whatObject = additionalStuffObjects[1];
						if (whatObject != null && whatObject instanceof Float) {
							float what = (Float) whatObject;
							
							// Add back the missing supplies to the global production
							supplyType.addProduction(game, what, false, false);
							
							// Notify the resource gain
							game.notification.submitNotification(NotificationBuilder.begin(NotificationType.ResourceGain)
									.weight(NotificationWeight.Medium).scope(NotificationScope.LocalTemporary)
									.target(enemy).payload(additionalStuff).end());
							
							// Send an history notification
							Entity additionalEntity = ec.additionalEntity;
							if (additionalEntity != null) {
								// The same array is reused as the history arguments: the warehouse
								// name, then the localized gain text with the amount rounded.
								additionalStuffObjects[0] = StatsSystem.getName(additionalEntity);
								additionalStuffObjects[1] = game.app.localization.gainSupply(supplyType, MathUtils.round(what));
								game.event.sendHistory(additionalEntity, System.currentTimeMillis(), "theft.recovery", additionalStuffObjects);
							}
							
							// Clearing both fields makes the refund happen once, even though both
							// `exit` and `setState` call this method.
							ec.additionalStuff = null;
							ec.additionalEntity = null;
						}
					}
				}
			}
		}
	}
	
	private Entity getClosestBurnableBuildingNotOnFire(GameWorld game, Entity member) {
		return game.physics.findClosestEntity(member, BurnableBuildingNotOnFirePredicate);
	}
	
	private Entity getClosestWarehouse(GameWorld game, Entity member) {
		return game.physics.findClosestEntity(member, WarehousePredicate);
	}
	
	private Entity getRandomChild(GameWorld game) {
		// May yield null when there are no children; the Cannibal branch handles that by leaving.
		return game.getEntities(Families.Child).random();
	}
	
	/**
	 * Builds the enemy's raid while it is being chased. Non-Cannibal types flip a coin between
	 * looting the nearest warehouse and burning the nearest inflammable building. Cannibals try to
	 * kidnap a random child. With no target, the enemy walks to the closest exit and removes
	 * itself. Paths that don't leave the world end with `refresh`, which makes the enemy pick
	 * again.
	 */
	private Task createEnemyChaseTask(final GameWorld game, final Entity assignee) {
		EnemyComponent ec = ComponentMappers.Enemy.get(assignee);
		if (ec == null || enemyPosition == null) {
			SacrificesGame.logError("Invalid enemy entity for " + this + ", waiting");
			return waitSome(game, assignee, this, 1f);
		}
		EnemyType enemyType = ec.type;
		switch(enemyType){
		default:
			// Situational behavior
			MultiTask task = sequence()
			// Let's run
			.then(stance(assignee, Stances.run()));
			
			// 50-50 choice
			if (!MathUtils.randomBoolean()) {
				Entity closestWarehouse = getClosestWarehouse(game, assignee);
				if (closestWarehouse == null) {
					// Grab fucked nothing
					task.add(go(game, assignee, game.physics.getClosestExit(enemyPosition), 3f));
					task.add(execAsync(new Runnable() {
						@Override
						public void run() {
							DeathSystem death = game.death;
							death.kill(assignee, null, false);
							death.markForRemoval(assignee);
							game.makeTransient(assignee);
						}
					}));
					
				} else {
					// Grab fucked warehouse
					
					SteerableComponent steerableComponent = ComponentMappers.Steerable.get(closestWarehouse);
					SteerableBase steerable = steerableComponent.steerable;
					
					// The arrival radius is the building's bounding radius plus 0.4, so the enemy
					// stops at the building's edge.
					task.add(go(game, assignee, steerable.getPosition(), steerable.getBoundingRadius() + .4f));
					task.add(face(assignee, closestWarehouse));
					
					// Loot the warehouse
					task.add(stance(assignee, Stances.lootBuilding()));
					
					task.add(exec(new Runnable() {
						@Override
						public void run() {
							// The loot amount grows by 0.1 per rarity step: ordinal 0 gives 0.1
							// and ordinal 2 gives 0.3.
							float h = (1 + ComponentMappers.Rarity.get(assignee).rarity.ordinal()) * 0.1f;
							Object[] removeRandomSupplies = game.state.removeRandomSupplies(h);
							
							game.notification.submitNotification(NotificationBuilder.begin(NotificationType.ResourceLoss)
									.weight(NotificationWeight.Heavy).scope(NotificationScope.LocalTemporary)
									.target(closestWarehouse).payload(removeRandomSupplies).end());
							
							// Now that enemy is affected, we can recover what has been taken
							EnemyComponent ec = ComponentMappers.Enemy.get(assignee);
							if (ec != null) {
								// Stored so `recoverFromEnemy` can refund the loot to this
								// warehouse if villagers catch the enemy before it escapes.
								ec.additionalStuff = removeRandomSupplies;
								ec.additionalEntity = closestWarehouse;
							}
							
							// Send an history notification
							Object[] historyNotificationObjects = new Object[] {
									StatsSystem.getName(closestWarehouse),
									game.app.localization.gainSupply((SupplyType)removeRandomSupplies[0], MathUtils.round((float) removeRandomSupplies[1])) };
							game.event.sendHistory(closestWarehouse, System.currentTimeMillis(), "theft", historyNotificationObjects);
						}
					}));
					
					task.add(stance(assignee, Stances.escapeLootBuilding()));
					
					// Then, get out
					task.add(go(game, assignee, game.physics.getClosestExit(enemyPosition), 3f));
					task.add(execAsync(new Runnable() {
						@Override
						public void run() {
							// Clearing the loot before the enemy's exit means a successful escape
							// keeps the supplies lost instead of refunding them.
							ComponentMappers.Enemy.get(assignee).additionalStuff = null;
							DeathSystem death = game.death;
							death.kill(assignee, null, false);
							death.markForRemoval(assignee);
							game.makeTransient(assignee);
						}
					}));
				}
				
			} else {
			
				// 50-50 choice
				Entity closestBurnableBuilding = getClosestBurnableBuildingNotOnFire(game, assignee);
				if (closestBurnableBuilding == null) {
					// Grab fucked nothing
					task.add(go(game, assignee, game.physics.getClosestExit(enemyPosition), 3f));
					task.add(execAsync(new Runnable() {
						@Override
						public void run() {
							DeathSystem death = game.death;
							death.kill(assignee, null, false);
							death.markForRemoval(assignee);
							game.makeTransient(assignee);
						}
					}));
					
				} else {
					// Burn fucked building
					
					SteerableComponent steerableComponent = ComponentMappers.Steerable.get(closestBurnableBuilding);
					SteerableBase steerable = steerableComponent.steerable;
					
					task.add(go(game, assignee, steerable.getPosition(), steerable.getBoundingRadius() + .4f));
					task.add(face(assignee, closestBurnableBuilding));
					
					// Attack the building until it is set on fire
					task.add(until(new Predicate<Void>() {
						@Override
						public boolean evaluate(Void arg0) {
							return game.fire.isOnFire(closestBurnableBuilding);
						}
					},
					parallel()
					.and(stance(assignee, Stances.attackBuilding()))
					.and(teardown(assignee, closestBurnableBuilding))
					.and(loop()
							.then(timed(exec(new Runnable() {
								@Override
								public void run() {
									game.fight.updateFightAgainstBuilding(assignee, closestBurnableBuilding, .2f);
								}
							}), .2f))
							)
					));
				}
			}
			
			// Repeat
			task.add(refresh(game, this, assignee));
			return task;
			
		case Cannibal:
			// Situationalbehavior
			MultiTask task2 = sequence()
			// Let's run
			.then(stance(assignee, Stances.run()));
			
			{ 
				// Grab possibly fucked child
				Entity child = getRandomChild(game);
				if (child == null) {
					// Grab fucked nothing
					task2.add(go(game, assignee, game.physics.getClosestExit(enemyPosition), 3f));
					task2.add(execAsync(new Runnable() {
						@Override
						public void run() {
							DeathSystem death = game.death;
							death.kill(assignee, null, false);
							death.markForRemoval(assignee);
							game.makeTransient(assignee);
						}
					}));
					
				} else {
					// Kidnap fucked child
					
					SteerableBase steerable = ComponentMappers.Steerable.get(child).steerable;
					Vector2 childPosition = steerable.getPosition();
					
					task2.add(go(game, assignee, childPosition, 1.2f));
					
					// Try to kidnap the child
					if (MathUtils.randomBoolean(0.35f)) {
						// Succeed in kidnapping the child
						task2.add(exec(new Runnable() {
							@Override
							public void run() {
								// enemyType is necessarily Cannibal in this block
								
								float xpos = childPosition.x;
								// Moves the shared enemy position one unit beside the child, on
								// the side the enemy came from. For example, an enemy at x 5 and a
								// child at x 3 give sign +1 and x 4. Equal x gives sign 0 and
								// places the enemy on the child.
								float sign = Math.signum(enemyPosition.x - xpos);
								enemyPosition.set(childPosition.x + sign * 1f, childPosition.y);
								
								BeAKidnappedChild bkc = new BeAKidnappedChild(assignee, child);
								// The mission entity, not the child, is stored in
								// `additionalEntity`, which is what `recoverFromEnemy` and the
								// step below look up.
								Entity childHasBecomAMission = game.mission.publishMission(bkc);
								game.mission.giveMission(child, childHasBecomAMission);
								// Store info in case a kidnapped child gets free
								ComponentMappers.Enemy.get(assignee).additionalEntity = childHasBecomAMission;
							}
						}));
						
						task2.add(face(assignee, child));
						task2.add(stance(assignee, Stances.kidnapSucceed()));
						// Keep running until the enemy leaves the world
						task2.add(until(new Predicate<Void>() {
							@Override
							public boolean evaluate(Void arg0) {
								return !game.physics.getWorldRectangle().contains(enemyPosition);
							}
						}, 
						stance(assignee, Stances.runKidnapping()), false));
						// Child has finished his mission
						task2.add(execAsync(new Runnable() {
							@Override
							public void run() {
								EnemyComponent ec = ComponentMappers.Enemy.get(assignee);
								Entity additionalEntity = ec.additionalEntity;
								if (additionalEntity != null) {
									MissionComponent mc = ComponentMappers.Mission.get(additionalEntity);
									if (mc != null) {
										Mission m = mc.mission;
										if (m instanceof BeAKidnappedChild) {
											((BeAKidnappedChild) m).disappear = true;
										}
									}
								}
							}
						}));
						
					} else {
						// Fail in kidnapping the child
						task2.add(stance(assignee, Stances.kidnapFail()));
						
						// Repeat
						task2.add(refresh(game, this, assignee));
					}
				}
			}
			return task2;
		}
	}

	/**
	 * Runs to within 1 unit of the enemy and faces it; the villager that reaches this exec step
	 * becomes the fighter. Its position is then snapped one unit to the side it approached from.
	 * For example, an enemy at x 10 and a villager at x 8 put the villager at x 9.
	 * `PrepareForFight` is entered only when the villager has a steerable.
	 */
	private Task createVillagerChaseTask(final GameWorld game, final Entity assignee) {
		return sequence()
				.then(stance(assignee, Stances.run()))
				.then(go(game, assignee, enemyPosition, 1f))
				.then(face(assignee, enemy))
				.then(exec(new Runnable() {
					@Override
					public void run() {
						// Make this assignee the fighter!
						fighter = assignee;
						// Fighter needs to be the second entity of the fight, so swap it
						int index = assignees.indexOf(fighter, true);
						// `indexOf` with `true` compares by identity. Index 1 is where the
						// PrepareForFight loop in `update` starts adding allies.
						if (index > 1) assignees.swap(index, 1);
						// Assignee is ready to fight
						// Move him to position
						SteerableComponent sc = ComponentMappers.Steerable.get(assignee);
						if (sc != null) {
							LimitedSteerable steerable = (LimitedSteerable) sc.steerable;
							
							boolean leftSide = steerable.getPosition().x < enemyPosition.x;
							Vector2 position = Pools2.vector2Pool.obtain();
							position.set(enemyPosition);
							position.add(leftSide ? -1f : 1f, 0);
							steerable.setPosition(position);
							Pools2.vector2Pool.free(position);
							
							// Assignee is ready to fight!
							setState(game, State.PrepareForFight);
						}
					}
				}));
	}

	/**
	 * Supporters run to within 2.5 units of the enemy, face it and taunt.
	 */
	private Task createVillagerSupportTask(GameWorld game, final Entity assignee) {
		return Tasks.success(sequence()
				// Move toward the enemy
				.then(stance(assignee, Stances.run()))
				.then(go(game, assignee, enemyPosition, 2.5f))
				// Taunt the enemy
				.then(face(assignee, enemy))
				.then(stance(assignee, Stances.taunt())));
	}

	/**
	 * Here `enemy` is the opponent passed by `createTask`, which shadows the field. Both duelists
	 * face each other, play the go-fight stance, then idle until `update` sees their tasks
	 * succeed.
	 */
	private Task createPrepareTask(GameWorld game, final Entity assignee, final Entity enemy, boolean fighter) {
		return sequence()
				.then(face(assignee, enemy))
				.then(stance(assignee, Stances.goFight(game, assignee)))
				// Idle until ready
				.then(stance(assignee, Stances.fightIdle(game, assignee)));
	}

	private Task createFightTask(GameWorld game, final Entity assignee, final Entity enemy, boolean isFighter) {
		// The component check uses the real enemy field, while `enemy` in the rest of the method
		// is the opponent.
		EnemyComponent ec = ComponentMappers.Enemy.get(this.enemy);
		if (ec == null || enemyPosition == null) {
			SacrificesGame.logError("Invalid enemy entity for fight in " + this + ", waiting");
			return waitSome(game, assignee, this, 1f);
		}
		
		MultiTask task = sequence()
				.then(face(assignee, enemy));
		
		if (isFighter) {
			SteerableComponent sc = ComponentMappers.Steerable.get(assignee);
			if (sc != null) {
				float xpos = sc.steerable.getPosition().x;
				float sign = xpos > enemyPosition.x ? 1f : -1f;
				// The fighter is snapped to one unit from the enemy on its current side at the
				// start of each round.
				task.add(teleportTo(assignee, enemyPosition.x + sign * 1f, enemyPosition.y));
			}
		}
		
		// Bare-handed fighters only use the items that handle pugilists
		boolean characterIsAPugilist = game.stats.getStats(fighter).bareHanded;
		for (FightSequenceItem item : fightSequence) {
			if (!characterIsAPugilist || item.handlePugilist) {
				// `defending` is true for the enemy, so on AttackN items the fighter attacks and
				// on DefendN items the enemy does.
				item.addTasks(task, game, assignee, !isFighter);
			}
		}
		
		return task;
	}

	private Task createKillTask(GameWorld game, final Entity enemy, int fatalityIndex) {
		// The stances read the `fatalityIndex` field; the callers pass that same field. The small
		// downward teleport precedes the kill and celebrate stances.
		return sequence().then(teleportBy(enemy, 0f, -0.001f)).then(stance(enemy, Stances.killFighting(game, enemy, this.fatalityIndex))).then(stance(enemy, Stances.celebrateFight(game, enemy, this.fatalityIndex)));
	}

	private Task createDieTask(GameWorld game, final Entity enemy, Entity target, int fatalityIndex) {
		return stance(enemy, Stances.dieFighting(game, enemy, target, fatalityIndex));
	}
	
	@Override
	public String toString() {
		// Appends the enemy's name and current state when the enemy has a position.
		return enemyPosition == null ? super.toString() : super.toString() + " --" + (enemy == null ? "none" : StatsSystem.getName(enemy) + "-- (" + state + ")");
	}

	@Override
	public String translationKey() {
		return "fightenemy";
	}

}
