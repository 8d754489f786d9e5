/*
 * Runs one task per assignee under a Parallel root task. Entering creates the animal's task and
 * adds it, leaving removes the task and ends it, and refreshing swaps it for a fresh one. The
 * mission's status follows the root task's status. A mission with no tasks reports Stalled instead
 * of updating an empty parallel.
 */
package net.prideno.sacrifices.game.mission;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.mission.task.Parallel;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.mission.task.TaskStatus;
import net.prideno.sacrifices.game.stats.StatsSystem;

public abstract class TaskMission extends Mission {

	protected final Parallel rootTask;
	private final ObjectMap<Entity, Task> tasks;

	public TaskMission(int maxAssignees) {
		super(maxAssignees);
		this.rootTask = new Parallel();
		this.tasks = new ObjectMap<Entity, Task>();
		
		// Activate root task
		rootTask.start();
	}
	
	@Override
	public void enter(GameWorld game, Entity animalEntity) {
		super.enter(game, animalEntity);
		// The task is created after super.enter, so the animal is already in assignees when
		// createTask runs.
		Task task = createTask(game, animalEntity);
		tasks.put(animalEntity, task);
		rootTask.add(task);
	}

	@Override
	public MissionStatus update(GameWorld game, float deltaTime) {
		return rootTask.hasChildren() ? taskStatusToMissionStatus(rootTask.update(deltaTime)) : MissionStatus.Stalled;
	}

	@Override
	public void exit(GameWorld game, Entity animalEntity, boolean forced) {
		super.exit(game, animalEntity, forced);
		
		// Clean a potentially ongoing task
		Task task = tasks.remove(animalEntity);
		if (task == null) {
			// The missing task is logged rather than thrown, so an exit with no matching enter
			// leaves the mission usable.
			SacrificesGame.logError("No task to remove for entity " + StatsSystem.getName(animalEntity) + " in mission " + getClass().getSimpleName());
		} else {
			rootTask.remove(task);
			task.end(true);
		}
	}
	
	public void refreshTask(GameWorld game, Entity animalEntity) {
		if (animalEntity != null) {
			Task newTask = createTask(game, animalEntity);
			// put returns the task it replaced, which is removed from the root and ended so that
			// only the new task runs.
			Task oldTask = tasks.put(animalEntity, newTask);
			
			if (oldTask == null) {
				SacrificesGame.logError("No task to refresh for entity " + StatsSystem.getName(animalEntity) + " in mission " + getClass().getSimpleName());
			} else {
				rootTask.remove(oldTask);
				oldTask.end(true);
			}

			rootTask.add(newTask);
		}
	}
	
	public void refreshAllTasks(GameWorld game) {
		// Each key already exists in the map, so the put inside refreshTask only replaces values
		// during this loop.
		for (Entity assigned : tasks.keys()) {
			refreshTask(game, assigned);
		}
	}
	
	protected static MissionStatus taskStatusToMissionStatus(TaskStatus taskStatus) {
		MissionStatus result;
		switch (taskStatus) {
		case Success:
			result = MissionStatus.Succeeded;
			break;
		case Failure:
			result = MissionStatus.Failed;
			break;
		case Running:
			result = MissionStatus.Ongoing;
			break;
		// Any status other than these three maps to null.
		default:
			result = null;
			break;
		}
		return result;
	}
	
	protected abstract Task createTask(GameWorld game, Entity animalEntity);
	
	/**
	 * Base definition for task missions; it only forwards the assignee cap.
	 */
	public static abstract class TaskMissionDefinition extends MissionDefinition {
		public TaskMissionDefinition() {
			super();
		}
		public TaskMissionDefinition(TaskMission definition) {
			super(definition);
		}
	}

}
