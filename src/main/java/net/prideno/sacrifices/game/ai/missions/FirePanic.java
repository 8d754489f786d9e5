/*
 * Takes every entity that is on fire, with no limit on numbers, at high priority. Villagers panic,
 * then use the nearest well's third slot to grab water and pour it on themselves. After 1.9
 * seconds frozen, the fire system extinguishes them and the task is refreshed. Without a well they
 * wander to a random waypoint and refresh. With a well that lacks positioning points they circle
 * the world center until a well is found. Non-villagers run to the nearest exit and are killed
 * there. The mission never ends itself.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Predicate;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.FamilyPredicate;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.construction.BuildingComponent;
import net.prideno.sacrifices.game.health.DeathSystem;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.MultiTask;
import net.prideno.sacrifices.game.mission.task.ParallelEndingPolicy;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.physics.SteerableComponent;

public class FirePanic extends TaskMission {

	private final Predicate<Entity> wellPredicate = new FamilyPredicate(Families.Well);

	public FirePanic() {
		// Integer.MAX_VALUE as the assignee limit, so every burning entity can join.
		super(Integer.MAX_VALUE);
	}

	@Override
	public boolean canApply(GameWorld world, Entity assignee) {
		return world.fire.isOnFire(assignee);
	}

	@Override
	public float priority(GameWorld world, Entity assignee) {
		return 30000.0f;
	}

	@Override
	public void enter(GameWorld world, Entity assignee) {
		super.enter(world, assignee);
	}

	@Override
	public void exit(GameWorld world, Entity assignee, boolean interrupted) {
		super.exit(world, assignee, interrupted);
	}

	@Override
	protected Task createTask(final GameWorld game, final Entity assignee) {
		Task task;
		if (!Families.Villager.matches(assignee)) {
			task = createForeignerTask(game, assignee);
		} else {
			// Drawn once per task so the panic entry stance and the panic pose agree on running or
			// not.
			final boolean running = MathUtils.randomBoolean();

			MultiTask multiTask = Tasks.sequence()
			// Panic
			.then(Tasks.stance(assignee, Stances.goPanic(running)))
			// pose 
			.then(Tasks.stance(assignee, Stances.panicFire(running)));

			// find closest well
			final Entity well = game.physics.findClosestEntity(assignee, wellPredicate);

			// no well: wander to a random waypoint, then start over
			if (well == null) {
				// A random waypoint and a coarse 2f tolerance, then refresh builds a new task,
				// which searches for a well again.
				multiTask.add(Tasks.go(game, assignee, game.physics.getWaypoints().random(), 2f));
				multiTask.add(Tasks.refresh(game, this, assignee));
			} else {
				final Vector3 entry;
				final Vector3 workPos;

				final BuildingComponent buildingComponent = ComponentMappers.Building.get(well);
				if (buildingComponent == null) {
					// A well without a building component is treated the same as one missing its
					// slot-3 points.
					entry = workPos = null;
				} else {
					final ObjectMap<String, Vector3> positioning = buildingComponent.positioning;
					entry = positioning.get("Entry_loc3");
					workPos = positioning.get("Work_loc3");
				}

				if (entry == null || workPos == null) {
					SacrificesGame.logError("No take point found for " + this + ", turning around");

					// circle around the map center until a well appears
					multiTask.add(Tasks.until(new Predicate<Void>() {
						@Override
						public boolean evaluate(Void arg0) {
							return game.physics.findClosestEntity(assignee, wellPredicate) != null;
						}
					}, 2f, Tasks.circle(game, assignee, game.physics.getWorldCenter(), game.getClearingRadius())));
					multiTask.add(Tasks.refresh(game, this, assignee));
				} else {
					final float x = workPos.x;
					final float y = workPos.y;

					multiTask.add(Tasks.sequence()
							// Get in position
							.then(Tasks.go(game, assignee, entry.x, entry.y, 0.2f))
							// Get to workplace
							.then(Tasks.goNoCollision(assignee, x, y, 0.2f)).then(Tasks.teleportTo(assignee, x, y))
							// Adjust rotation
							.then(Tasks.face(assignee, well))
							// grab the water
							.then(Tasks.stance(assignee, Stances.grabWater()))
							// pour the water on themselves
							.then(Tasks.parallel()
									.and(Tasks.stance(assignee, Stances.selfPourWater()))
									.and(Tasks.sequence()
											// Stay frozen for 1.9 seconds and then put the fire out
											.then(Tasks.timed(Tasks.freeze(assignee), 1.9f))
											.then(Tasks.exec(new Runnable() {
												@Override
												public void run() {
													// Runs only after the 1.9 second freeze, so the fire
													// is put out at that point and not when the pour
													// starts.
													game.fire.extinguishFire(assignee);
												}
											}))
											)
									.policy(ParallelEndingPolicy.AllEndedSame))
							// Repeat
							.then(Tasks.refresh(game, this, assignee)));
				}
			}

			task = multiTask;
		}
		return task;
	}

	/**
	 * Builds the non-villager path: the same panic stances, then a run to the nearest exit and
	 * death on arrival.
	 */
	private Task createForeignerTask(final GameWorld game, final Entity assignee) {
		// A foreigner runs to the closest exit and dies there

		final boolean running = MathUtils.randomBoolean();

		final Task task;
		final SteerableComponent steerableComponent = ComponentMappers.Steerable.get(assignee);
		if (steerableComponent == null) {
			SacrificesGame.logError("Invalid entity for " + this + ", waiting");
			task = Tasks.waitSome(game, assignee, this, 1);
		} else {
			final Vector2 position = steerableComponent.steerable.getPosition();

			// The exit is picked from the position when the task is built and is not updated as
			// the entity moves.
			final Vector2 closestExit = game.physics.getClosestExit(position);

			task = Tasks.sequence()
					// Panic
					.then(Tasks.stance(assignee, Stances.goPanic(running)))
					// pose 
					.then(Tasks.stance(assignee, Stances.panicFire(running)))
					// Go to nearest exit
					.then(Tasks.go(game, assignee, closestExit.x, closestExit.y, 3f))
					// Die on arrival
					.then(Tasks.execAsync(new Runnable() {
						@Override
						public void run() {
							DeathSystem death = game.death;
							// The death system kills the entity and then marks it for removal.
							death.kill(assignee, null, false);
							death.markForRemoval(assignee);
						}
					}));
		}

		return task;
	}

	@Override
	public MissionStatus update(GameWorld world, float deltaTime) {
		// The task status is discarded, so the mission stays Ongoing.
		super.update(world, deltaTime);
		return MissionStatus.Ongoing;
	}

	@Override
	public String translationKey() {
		return "firepanic";
	}
}
