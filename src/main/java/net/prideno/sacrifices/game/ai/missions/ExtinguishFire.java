/*
 * Sends up to 5 non-child entities to put out a burning building with well water. Each carrier
 * loops: run to the nearest well's third slot, grab water, carry it to one of three random drop
 * points on the building, and pour until the fire system reports progress done. The loop stops
 * once the building is no longer on fire, and then the task is refreshed. The mission never ends
 * itself; it stops admitting new assignees once the building has no fire component or no wells
 * exist.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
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
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.ParallelEndingPolicy;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.mission.task.TaskStatus;
import net.prideno.sacrifices.game.stats.StatsSystem;

public class ExtinguishFire extends TaskMission {

	protected final Entity building;

	/**
	 * Fetched from the world on the first canApply and reused after that.
	 */
	private ImmutableArray<Entity> wells;
	private final Predicate<Entity> wellPredicate = new FamilyPredicate(Families.Well);

	public ExtinguishFire(Entity building) {
		super(5);
		this.building = building;
	}

	@Override
	public float priority(GameWorld world, Entity assignee) {
		return 3000f;
	}

	@Override
	public boolean canApply(GameWorld world, Entity assignee) {
		// Checks run in this order: fire component on the building, then the assignee is not a
		// child, then at least one well.
		if (!ComponentMappers.Fire.has(building)) {
			return false;
		}
		if (ComponentMappers.Child.has(assignee)) {
			return false;
		}
		if (wells == null) {
			wells = world.getEntities(Families.Well);
		}
		return wells.size() > 0;
	}

	@Override
	protected Task createTask(final GameWorld game, final Entity assignee) {
		final Task task;

		// The nearest well is chosen per assignee when its task is built, not per trip, so a
		// carrier keeps using it until the task is refreshed.
		final Entity well = game.physics.findClosestEntity(assignee, wellPredicate);

		final BuildingComponent buildingComponent = ComponentMappers.Building.get(well);
		if (buildingComponent == null) {
			SacrificesGame.logError("No building found for " + this + ", waiting");
			task = Tasks.waitSome(game, assignee, this, 1);
		} else {
			final ObjectMap<String, Vector3> positioning = buildingComponent.positioning;
			// All carriers use slot 3 of the well, so they share the same entry and work point.
			final Vector3 entryPos = positioning.get("Entry_loc3");
			final Vector3 workPos = positioning.get("Work_loc3");
			if (entryPos == null || workPos == null) {
				SacrificesGame.logError("No take point found for " + this + ", waiting");
				task = Tasks.waitSome(game, assignee, this, 1);
			} else {
				final Entity target = building;
				// MathUtils.random(2) returns 0, 1 or 2, so pos is 1 to 3 and selects
				// FireExtinguish_loc1 to FireExtinguish_loc3.
				final int pos = MathUtils.random(2) + 1;

				final BuildingComponent targetBuildingComponent = ComponentMappers.Building.get(target);
				if (targetBuildingComponent == null) {
					SacrificesGame.logError("No building found for " + this + ", waiting");
					task = Tasks.waitSome(game, assignee, this, 1);
				} else {
					final Vector3 targetEntryPos = targetBuildingComponent.positioning.get("FireExtinguish_loc" + pos);
					final float dropX;
					final float dropY;
					final float step;
					// Without a drop point, the building's own position is used with step 2f. That
					// coarser step applies only to the drop, not to the walks to the well.
					if (targetEntryPos == null) {
						SacrificesGame.logError("No drop point found for " + this + ", pick default point instead");
						final Vector2 targetPos = ComponentMappers.Steerable.get(target).steerable.getPosition();
						dropX = targetPos.x;
						dropY = targetPos.y;
						step = 2f;
					} else {
						dropX = targetEntryPos.x;
						dropY = targetEntryPos.y;
						step = 0.2f;
					}

					// Asks the fire system, not the Fire component, whether the building still
					// burns; the loop below stops on this.
					final Predicate<Void> done = new Predicate<Void>() {
						@Override
						public boolean evaluate(Void arg0) {
							return !game.fire.isOnFire(target);
						}
					};

					final float x = workPos.x;
					final float y = workPos.y;

					// Each pass of the loop is one water trip; the collision-free approach and
					// teleport place the carrier exactly on the well's work point, as at the drop.
					task = Tasks.sequence()
							.then(Tasks.until(done, Tasks.sequence()
									// Run
									.then(Tasks.stance(assignee, Stances.run()))
									// Get in position
									.then(Tasks.go(game, assignee, entryPos.x, entryPos.y, 0.2f))
									// Get to workplace
									.then(Tasks.goNoCollision(assignee, x, y, 0.2f)).then(Tasks.teleportTo(assignee, x, y))
									// Look at the well
									.then(Tasks.face(assignee, well))
									// grab the water
									.then(Tasks.stance(assignee, Stances.grabWater()))
									// carry the water
									.then(Tasks.stance(assignee, Stances.walkWater()))
									// Get in position
									.then(Tasks.go(game, assignee, dropX, dropY, step)).then(Tasks.teleportTo(assignee, dropX, dropY))
									// Adjust rotation
									.then(Tasks.face(assignee, target))
									// Extinguish the fire
									.then(Tasks.parallel().and(Tasks.stance(assignee, Stances.pourWater())).and(new Task() {
										@Override
										public void start() {
										}

										@Override
										public TaskStatus update(float delta) {
											// Called every frame with the frame's delta until the
											// fire system reports success. The FirstSuccess policy
											// then lets this success end the pour.
											return game.fire.tryExtinguishingFire(assignee, target, delta) ? TaskStatus.Success : TaskStatus.Running;
										}

										@Override
										public void end(boolean interrupted) {
										}
									}).policy(ParallelEndingPolicy.FirstSuccess)), true))
									// Keep session running
									.then(Tasks.refresh(game, this, assignee));
				}
			}
		}
		return task;
	}

	@Override
	public MissionStatus update(GameWorld game, float delta) {
		// The task status is discarded; the mission stays Ongoing until removed from outside.
		super.update(game, delta);
		// Never ends by itself
		return MissionStatus.Ongoing;
	}

	@Override
	public String toString() {
		return super.toString() + " (" + StatsSystem.getName(building) + ")";
	}

	@Override
	public String translationKey() {
		return "extinguishfire";
	}
}
