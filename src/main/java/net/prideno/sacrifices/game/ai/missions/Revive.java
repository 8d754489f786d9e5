/*
 * Builds a one-seat mission that only its target entity can take. Its task places the target at
 * the graveyard's undead point and plays a forced revive stance there. It then moves the target to
 * the graveyard's work point and walks it to the entry point before it goes idle. createTask reads
 * the three points from the first graveyard's building positioning and falls back step by step
 * when any are missing. update fails the mission once nobody is assigned and otherwise defers to
 * TaskMission.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.construction.BuildingComponent;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.Sequence;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.utils.Pools2;

/**
 * One-shot mission of one currently "dead" villager to revive.
 */
public class Revive extends TaskMission {
	
	private final Entity target;

	public Revive(Entity target) {
		super(1);

		this.target = target;
	}
	
	@Override
	public boolean canApply(GameWorld world, Entity toAssign) {
		// Only target can apply to task
		return toAssign == target;
	}

	@Override
	public float priority(GameWorld world, Entity toAssign) {
		// Fixed priority that sits above the crowd (800) and executioner (10000) priorities in the
		// sibling missions, and below a sacrificed entity (80000).
		return 50000;
	}

	@Override
	protected Task createTask(GameWorld world, Entity entity) {
		// All three points stay null unless the graveyard, its building component and all three
		// named positions exist, so one missing name leaves all three null and the defaults below
		// apply together.
		Vector2 undeadLoc = null;
		Vector2 workLoc = null;
		Vector2 entryLoc = null;
		
		Pool<Vector2> vector2Pool = Pools2.vector2Pool;
		
		Entity graveyard = world.getFirstEntity(Families.Graveyard);
		if (graveyard == null) {
			SacrificesGame.logError("No graveyard found");
		} else {
			BuildingComponent buildingDetails = ComponentMappers.Building.get(graveyard);
			if (buildingDetails == null) {
				SacrificesGame.logError("No building found for graveyard");
			} else {
				// Get undead point
				Vector3 undeadVec3 = buildingDetails.positioning.get("Undead_loc1");
				Vector3 workVec3 = buildingDetails.positioning.get("Work_loc1");
				Vector3 entryVec3 = buildingDetails.positioning.get("Entry_loc1");

				if (undeadVec3 == null || workVec3 == null || entryVec3 == null) {
					SacrificesGame.logError("No location found for graveyard");
				} else {
					undeadLoc = vector2Pool.obtain().set(undeadVec3.x, undeadVec3.y);
					workLoc = vector2Pool.obtain().set(workVec3.x, workVec3.y);
					entryLoc = vector2Pool.obtain().set(entryVec3.x, entryVec3.y);
				}
			}
		}
		
		// Defaults
		if (undeadLoc == null) {
			// Default to (very) center of world
			Vector2 worldCenter = world.physics.getWorldCenter();
			// With no graveyard data, undeadLoc becomes the world center, workLoc copies it and
			// entryLoc copies workLoc, so every step of the task happens at that one point.
			undeadLoc = vector2Pool.obtain().set(worldCenter.x, worldCenter.y);
		}
		if (workLoc == null) {
			workLoc = vector2Pool.obtain().set(undeadLoc.x, undeadLoc.y);
		}
		if (entryLoc == null) {
			entryLoc = vector2Pool.obtain().set(workLoc.x, workLoc.y);
		}
		
		Sequence task = Tasks.sequence();
		task.then(Tasks.teleportTo(entity, undeadLoc));
		task.then(Tasks.forceStance(entity, Stances.target("Graveyard_Revive1")));
		task.then(Tasks.teleportTo(entity, workLoc));
		task.then(Tasks.stance(entity, Stances.walk(world)));
		// The walk ignores collisions and stops within 0.05 of the entry point.
		task.then(Tasks.goNoCollision(entity, entryLoc.x, entryLoc.y, .05f));
		task.then(Tasks.stance(entity, Stances.idle()));
		
		Pools2.vector2Pool.free(undeadLoc);
		Pools2.vector2Pool.free(workLoc);
		Pools2.vector2Pool.free(entryLoc);
		
		return task;
	}
	
	@Override
	public MissionStatus update(GameWorld world, float delta) {
		// A target that has left ends the mission as failed instead of leaving it waiting for an
		// assignee that will not return.
		if (assignees.size == 0) return MissionStatus.Failed;
		return super.update(world, delta);
	}

	@Override
	public String translationKey() {
		return "revive";
	}
}
