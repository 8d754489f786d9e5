/*
 * Drives a zealot enemy through approach, conversion, resistance and departure, converting one
 * randomly chosen villager by draining its devotion. The mission is assigned to both the zealot
 * and its target. createTask builds each one's task from the shared state field, and update
 * advances that state each frame, calling refreshTask so the new state's task replaces the old
 * one. A player touch during Convert arrives through touch and either repels the zealot into Flee
 * or pushes it into Resist. When the zealot's Flee or Leave task finishes, the zealot is removed,
 * and a target still held is killed by conversion.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.city.EnemyComponent;
import net.prideno.sacrifices.game.city.EnemyType;
import net.prideno.sacrifices.game.city.NeighbourComponent;
import net.prideno.sacrifices.game.devotion.DevotionComponent;
import net.prideno.sacrifices.game.health.DeathCause;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.notification.NotificationBuilder;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.notification.NotificationWeight;
import net.prideno.sacrifices.game.physics.SteerableComponent;
import net.prideno.sacrifices.game.rendering.SpriterComponent;
import net.prideno.sacrifices.game.stats.Gender;
import net.prideno.sacrifices.game.stats.GenderComponent;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.utils.collection.ShuffledIterable;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

public class ZealotAttack extends TaskMission {

	public final Entity enemy;

	/**
	 * Fraction of devotion drained per second while converting; at 60 frames a second each frame
	 * takes about 0.105 / 60 = 0.00175.
	 */
	private final float devotionLossPerSecond = 10.5f / 100f;

	/**
	 * Where the last touch landed; the Resist and fall stances receive it so they react to that
	 * point.
	 */
	private final Vector2 lastTouchLocation;

	private ZealotAttackState state;
	private boolean converted;
	/**
	 * Villager being converted; picked lazily in Approach, and cleared when the zealot flees or
	 * the target stops being valid.
	 */
	private Entity target;

	public ZealotAttack(Entity enemy) {
		super(2);

		lastTouchLocation = new Vector2();

		state = ZealotAttackState.Approach;
		target = null;

		this.enemy = enemy;
	}

	public ZealotAttackState getState() {
		return state;
	}

	/**
	 * Every state change goes through here so the notification and outline stay in step; both
	 * happen only when the zealot has a Spriter component, while the state is assigned regardless.
	 */
	private void setState(GameWorld world, ZealotAttackState state) {
		this.state = state;

		if (enemy != null) {
			SpriterComponent spriter = ComponentMappers.Spriter.get(enemy);
			if (spriter != null) {

				// Notification on active states
				final boolean activeState = state == ZealotAttackState.Convert || state == ZealotAttackState.Resist;
				// Convert and Resist post or update a heavy local notification; every other state
				// just turns the outline off.
				if (activeState) {
					world.notification.updateOrSubmitNotification(
							NotificationBuilder.begin(NotificationType.LocalEnemies)
							.weight(NotificationWeight.Heavy)
							.scope(NotificationScope.LocalPermanent)
							.payload(EnemyType.Zealot)
							.target(enemy)
							.end()
							);
				}

				// Outline on active states
				spriter.outline = activeState;
			}
		}
	}

	@Override
	public boolean canApply(GameWorld world, Entity villager) {
		// Only the chosen target joins, and only while the state is Convert, Resist or Leave.
		return state.activeTarget && villager == target;
	}

	@Override
	public float priority(GameWorld world, Entity villager) {
		// The large value makes the target pick this mission over any other; every other villager
		// gets a negative priority.
		return villager == target ? 30000f : -25f;
	}

	@Override
	public void enter(GameWorld world, Entity villager) {
		super.enter(world, villager);

		// Touch is blocked on the target while it is being converted and restored in exit.
		if (villager != enemy) {
			world.touch.disableTouch(villager);
		}
	}

	@Override
	public void exit(GameWorld world, Entity villager, boolean success) {
		super.exit(world, villager, success);

		if (villager != enemy) {
			world.touch.enableTouch(villager);
			// Records a history event tagged "zealot" with the villager's name.
			world.event.sendHistory(villager, System.currentTimeMillis(), "zealot", ComponentMappers.Name.get(villager).name);
		}
	}

	@Override
	protected Task createTask(GameWorld world, Entity villager) {

		if (villager == enemy) {
			switch(state) {
			case Approach:
				// The target is chosen once: living villagers are copied into a shuffled iterable
				// so the first valid one is random; with none valid, the zealot waits 5 seconds
				// instead.
				if (target == null) {
					ImmutableArray<Entity> livingVillagers = world.getEntities(Families.LivingVillager);
					ShuffledIterable<Entity> villagers = new ShuffledIterable<Entity>();
					for (int i = 0, size = livingVillagers.size(); i < size; i++) {
						villagers.items.add(livingVillagers.get(i));
					}
					villagers.items.shuffle();
					for (Entity villager_ : villagers) {
						if (isTargetValid(world, villager_)) {
							target = villager_;
							break;
						}
					}

					if (target == null) {
						SacrificesGame.logDebug("No valid target found for "+this+", waiting");
						return Tasks.waitSome(world, villager, this, 5f);
					}
				}

				SteerableComponent steerable = ComponentMappers.Steerable.get(target);
				// A target without steering cannot be reached, so it is dropped and the zealot
				// waits 1 second.
				if (steerable == null) {
					SacrificesGame.logDebug("Invalid target for "+this+", waiting");
					target = null;
					return Tasks.waitSome(world, villager, this, 1f);
				}

				Vector2 location = steerable.steerable.getPosition();

				return Tasks.sequence()
						.then(Tasks.stance(villager, Stances.zealotWalk()))
						.then(Tasks.go(world, villager, location, 1.2f));
			case Convert:
				return Tasks.success(Tasks.stance(villager, Stances.zealotConvert()));
			// Convert and Resist hold the zealot in a stance; when a Resist task completes, update
			// switches back to Convert.
			case Resist:
				return Tasks.forceStance(villager, Stances.zealotResist(villager, lastTouchLocation));
			// Stop, then walk to the exit nearest the zealot, or to a random exit if it has no
			// steering.
			case Leave:
				SteerableComponent villagerSteerable = ComponentMappers.Steerable.get(villager);
				Vector2 exit = villagerSteerable == null ? world.physics.getRandomExit() : world.physics.getClosestExit(villagerSteerable.steerable.getPosition());
				return Tasks.sequence()
						.then(Tasks.forceStance(villager, Stances.zealotStop()))
						.then(Tasks.stance(villager, Stances.zealotWalk()))
						.then(Tasks.go(world, villager, exit, 0.2f));
			// Only Flee reaches here: the zealot falls away from the touch point, then runs to an
			// exit.
			default:
				villagerSteerable = ComponentMappers.Steerable.get(villager);
				exit = villagerSteerable == null ? world.physics.getRandomExit() : world.physics.getClosestExit(villagerSteerable.steerable.getPosition());
				return Tasks.sequence()
						.then(Tasks.forceStance(villager, Stances.zealotFall(villager, lastTouchLocation)))
						.then(Tasks.stance(villager, Stances.zealotFlee()))
						.then(Tasks.go(world, villager, exit, 0.2f));
			}
		}
		else if (villager == target) {
			// A converted target walks slowly to the exit nearest the zealot; otherwise it faces
			// the zealot and holds the converted stance while its devotion drains.
			if (converted) {
				SteerableComponent steerable = ComponentMappers.Steerable.get(enemy);
				Vector2 exit = steerable == null ? world.physics.getRandomExit() : world.physics.getClosestExit(steerable.steerable.getPosition());
				return Tasks.sequence()
						.then(Tasks.stance(villager, Stances.walkSlow(world)))
						.then(Tasks.go(world, villager, exit, 0.2f));
			}
			else {
				return Tasks.sequence()
						.then(Tasks.face(villager, enemy))
						.then(Tasks.success(Tasks.stance(villager, Stances.converted())));
			}
		}
		else {
			SacrificesGame.logDebug("Assignee in "+this+" is neither an enemy nor a target, waiting");
			return Tasks.waitSome(world, villager, this, 1f);
		}
	}

	/**
	 * A target needs stats, must not be outside, and must be neither a child nor on fire; this is
	 * checked when picking and on every Convert frame.
	 */
	boolean isTargetValid(GameWorld world, Entity candidate) {
		StatSet stats = world.stats.getStats(candidate);
		return stats != null && !stats.outside && !ComponentMappers.Child.has(candidate) && !ComponentMappers.Fire.has(candidate);
	}

	/**
	 * Ignored outside Convert. In 30% of touches the zealot is repelled into Flee and the target
	 * released, so the target is not killed when Flee ends; the rest push it into Resist.
	 */
	public void touch(GameWorld world, Vector2 location) {
		if (state == ZealotAttackState.Convert) {
			lastTouchLocation.set(location);

			if (MathUtils.randomBoolean(0.3f)) { // Zealot is repelled and flees
				converted = false;

				setState(world, ZealotAttackState.Flee);
				enemy.flags |= 1;

				target = null;
				refreshTask(world, enemy);
			}
			else { // Zealot resists the touch
				setState(world, ZealotAttackState.Resist);
				refreshTask(world, enemy);
			}
		}
	}

	@Override
	public MissionStatus update(GameWorld world, float delta) {
		// A missing enemy component, fire or death ends the mission at once; a burning zealot is
		// first handed the fire panic mission.
		EnemyComponent enemyComponent = ComponentMappers.Enemy.get(enemy);
		if (enemyComponent == null) {
			return MissionStatus.Succeeded;
		}

		if (world.fire.isOnFire(enemy)) {
			world.mission.giveMission(enemy, world.fire.getPanicMission());
			return MissionStatus.Succeeded;
		}

		if (world.death.isDead(enemy) || world.health.getHealth(enemy) <= 0f) {
			return MissionStatus.Succeeded;
		}

		// Only count if visible
		enemyComponent.counting = state.visible;

		// Each Convert frame revalidates the target; a lost or invalid one sends the zealot to
		// Leave without conversion.
		if (state == ZealotAttackState.Convert) {
			boolean invalid = target == null;

			DevotionComponent targetDevotion = invalid ? null : ComponentMappers.Devotion.get(target);
			invalid = invalid || targetDevotion == null;
			invalid = invalid || !isTargetValid(world, target);

			if (invalid) {
				setState(world, ZealotAttackState.Leave);
				enemy.flags |= 1;
				refreshTask(world, enemy);
				target = null;
			}
			else {
				// Once converted, the target's sprite gets a character map chosen by gender
				// (anything but Female takes the first one), and the zealot switches to Leave with
				// the target still held.
				if (converted) {
					SpriterComponent targetSpriter = ComponentMappers.Spriter.get(target);
					if (targetSpriter != null) {
						SpriterPlayer player = targetSpriter.player;
						if (player != null) {
							GenderComponent gc = ComponentMappers.Gender.get(target);
							boolean main = gc == null || gc.gender != Gender.Female;
							String characterMap = main ? "Foe02M_a" : "Foe02F_a";
							if (!player.hasCharacterMap(characterMap))
								player.addCharacterMap(characterMap);
						}
					}
					if (state != ZealotAttackState.Leave) {
						setState(world, ZealotAttackState.Leave);
						enemy.flags |= 1;
						refreshTask(world, enemy);
					}
				}
				else {
					// Devotion drops by devotionLossPerSecond * delta; at or below minDevotion the
					// target converts: items cleared, removed from any work mission, tagged as a
					// neighbour, and its task rebuilt into the exit walk.
					world.devotion.addDevotion(target, -devotionLossPerSecond * delta);
					if (targetDevotion.devotion <= targetDevotion.minDevotion) {
						converted = true;

						world.inventory.clearItems(target);

						// Remove from mission if necessary
						world.mission.unassignWorker(target);

						target.add(NeighbourComponent.Builder.neighbour());
						target.flags |= 1;
						refreshTask(world, target);
					}
				}
			}
		}

		// Task completion drives the transitions: arriving or ending resistance starts Convert;
		// finishing Flee or Leave removes the zealot, and a target still held loses its neighbour
		// tag and is killed with the Conversion cause.
		if (super.update(world, delta) == MissionStatus.Succeeded) {
			switch(state) {
			case Approach:
			case Resist:
				setState(world, ZealotAttackState.Convert);
				refreshTask(world, enemy);
				break;
			case Flee:
			case Leave:
				if (target != null) {
					target.remove(NeighbourComponent.class);
					world.death.kill(target, DeathCause.Conversion, false);
					world.death.markForRemoval(target);
				}
				world.removeEntity(enemy);
				break;
			default:
				break;
			}
		}

		// The mission ends only through the early returns above.
		return MissionStatus.Ongoing;
	}

	@Override
	public String translationKey() {
		return "zealotattack";
	}

	@Override
	public String toString() {
		return super.toString() + " -- " + (enemy == null ? "none" : (StatsSystem.getName(enemy) + " -- (" + state + ") -- (" + converted + ")"));
	}

	/**
	 * activeTarget lets the target join through canApply; visible sets whether the enemy counts in
	 * enemyComponent.counting.
	 */
	public static enum ZealotAttackState {

		Approach(false, false), Convert(true, true), Resist(true, true), Flee(false, false), Leave(true, false);

		final boolean activeTarget, visible;

		private ZealotAttackState(boolean activeTarget, boolean visible) {
			this.activeTarget = activeTarget;
			this.visible = visible;
		}
	}
}
