package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.mission.task.TaskStatus;
import net.prideno.sacrifices.game.physics.SteerableComponent;

/**
 * Walks neighbours to an exit and removes them from the game once they get there.
 */
public class NeighboursLeave extends TaskMission {

	public NeighboursLeave() {
		super(Integer.MAX_VALUE);
	}

	@Override
	public float priority(GameWorld game, Entity entity) {
		return 5000f;
	}

	@Override
	public boolean canApply(GameWorld game, Entity entity) {
		return ComponentMappers.Neighbour.has(entity);
	}
	
	@Override
	protected Task createTask(GameWorld game, Entity entity) {
		// Get closest exit, or a random one without position
		SteerableComponent steerable = ComponentMappers.Steerable.get(entity);
		
		// Uses the nearest exit when the entity has a position, otherwise a random one.
		Vector2 exit = steerable == null ? game.physics.getRandomExit() : game.physics.getClosestExit(steerable.steerable.getPosition());
		
		return Tasks.sequence()
				.then(Tasks.stance(entity, Stances.walkBadSad()))
				.then(Tasks.go(game, entity, exit.x, exit.y, 0.2f))
				.then(Tasks.freeze(entity, TaskStatus.Success));
	}
	
	@Override
	public MissionStatus update(final GameWorld game, float ms) {
		
		// Reached after the posted removal has emptied the assignees, which ends the mission.
		if (assignees.size == 0) return MissionStatus.Succeeded;
		
		MissionStatus taskStatus = super.update(game, ms);

		switch (taskStatus) {
		case Succeeded:
		case Failed:
			// The neighbours have left, remove them from the game
			// Removal is deferred through the application's runnable queue
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					while (assignees.size > 0) {
						// Off the mission system's books too, or a new entity taking this one's
						// pooled place would seem to have this mission already
						Entity neighbour = assignees.pop();
						game.mission.removeCurrentMission(neighbour);
						game.removeEntity(neighbour);
					}
				}
			});
			break;
		case Stalled:
			// A stalled task ends the mission right away without removing anyone.
			return MissionStatus.Succeeded;
		default:
			break;
		}
		
		return MissionStatus.Ongoing;
	}

	@Override
	public String translationKey() {
		return "neighbourleave";
	}

}
