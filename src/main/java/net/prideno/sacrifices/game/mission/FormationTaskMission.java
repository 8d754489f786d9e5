/*
 * Adds a shared formation to a task mission: a formation target entity, a gdx-ai Formation built
 * around that target's steerable, and one formation task that drives it. Setup is lazy and runs on
 * the first enter or update, because it needs the GameWorld that the constructor does not receive.
 * Each update first advances the formation task. When that task ends with success or failure,
 * every member is removed from the formation; otherwise the slots are recomputed. The per-assignee
 * tasks then run through the parent update. Subclasses supply the formation task, the starting
 * position and the pattern.
 */
package net.prideno.sacrifices.game.mission;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.fma.Formation;
import com.badlogic.gdx.ai.fma.FormationPattern;
import com.badlogic.gdx.math.Vector2;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.mission.task.TaskStatus;
import net.prideno.sacrifices.game.physics.LimitedSteerable;

public abstract class FormationTaskMission extends TaskMission {
	
	protected Formation<Vector2> formation;
	protected Entity formationTarget;
	private Task formationTask;
	
	private boolean initialized;
	
	public FormationTaskMission(int maxAssignees) {
		super(maxAssignees);
		initialized = false;
	}
	
	@Override
	public void enter(GameWorld game, Entity animalEntity) {
		checkInitialization(game);
		super.enter(game, animalEntity);
	}
	
	@Override
	public MissionStatus update(GameWorld game, float deltaTime) {
		checkInitialization(game);
		
		TaskStatus rootTaskStatus = formationTask.update(deltaTime);
		switch (rootTaskStatus) {
		case Success:
		case Failure:
			// Clear formation
			for (int i = formation.getSlotAssignmentCount() - 1; i >= 0; i--) {
				formation.removeMember(formation.getSlotAssignmentAt(i).member);
			}
			break;
		default:
			formation.updateSlots();
			break;
		}
		return super.update(game, deltaTime);
	}
	
	/**
	 * Expects initialize to have run, since formationTask and formationTarget are used directly.
	 * The old task is ended and the target is moved back to its starting point before the new task
	 * starts.
	 */
	protected void refreshFormationTask(GameWorld game) {
		formationTask.end(true);

		((LimitedSteerable) ComponentMappers.Steerable.get(formationTarget).steerable).setPosition(initialFormationPosition(game));

		formationTask = createFormationTask(game, formationTarget);
		formationTask.start();
	}
	
	@Override
	public void refreshAllTasks(GameWorld game) {
		refreshFormationTask(game);
		super.refreshAllTasks(game);
	}
	
	protected void initialize(GameWorld game) {
		Vector2 initialFormationPosition = initialFormationPosition(game);
		formationTarget = game.entityFactory.createFormationTarget(initialFormationPosition.x, initialFormationPosition.y);
		formation = new Formation<Vector2>(ComponentMappers.Steerable.get(formationTarget).steerable, createFormationPattern());
		
		formationTask = createFormationTask(game, formationTarget);
		formationTask.start();
	}

	/**
	 * Must run before formation or formationTask is touched, because both stay null until
	 * initialize runs.
	 */
	private void checkInitialization(GameWorld game) {
		if (!initialized) {
			initialize(game);
			initialized = true;
		}
	}
	
	protected abstract Task createFormationTask(GameWorld game, Entity formationTarget);
	
	protected abstract Vector2 initialFormationPosition(GameWorld game);
	
	protected abstract FormationPattern<Vector2> createFormationPattern();

}
