/*
 * An idle mission that any entity can take, with priority -1 and no real limit on assignees. Each
 * task is a random idle activity followed by a refresh task for this mission and entity. update
 * always reports Ongoing, so the mission never ends, and it adds each assignee's time to the
 * shared inactivity statistic.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.Sequence;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.stats.StatisticsComponent;

/**
 * Useful mission instance that doesn't do anything, by default.
 *
 */
public class DoNothing extends TaskMission {

	private StatisticsComponent statistics;

	public DoNothing() {
		// Integer.MAX_VALUE puts no practical limit on the number of assignees.
		super(Integer.MAX_VALUE);
	}

	@Override
	public boolean canApply(GameWorld world, Entity entity) {
		return true;
	}

	@Override
	public float priority(GameWorld world, Entity entity) {
		// Most useless thing ever
		return -1;
	}

	@Override
	protected Task createTask(GameWorld world, Entity entity) {
		Sequence sequence = Tasks.sequence();

		// random(9) returns 0 to 9 inclusive. A 2 (1 in 10) walks to a random waypoint, 0 or 1 (2
		// in 10) sits with a timed value of 40, and 3 to 9 (7 in 10) stands idle with 20.
		switch (MathUtils.random(9)) {
		case 2:
			Vector2 waypoint = world.physics.getWaypoints().random();
			sequence.add(Tasks.stance(entity, Stances.walk(world)));
			sequence.add(Tasks.go(world, entity, waypoint, 0.8f));
			break;
		case 0:
		case 1:
			sequence.add(Tasks.timedRandom(Tasks.stance(entity, Stances.idleSit()), 40));
			break;
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		default:
			sequence.add(Tasks.timedRandom(Tasks.stance(entity, Stances.idle()), 20));
			break;
		}

		// Add refresh
		sequence.add(Tasks.refresh(world, this, entity));
		return sequence;
	}

	@Override
	public MissionStatus update(GameWorld world, float delta) {
		if (statistics == null) {
			// The statistics component is fetched on the first update and kept for later updates.
			statistics = world.statistics.getStatistics();
		}

		super.update(world, delta);
		// Inactivity grows by assignees times delta: 4 idle entities over 0.5 seconds add 2.
		statistics.inactivity += (assignees.size * delta);

		// The status from super.update is ignored, so the mission stays open.
		return MissionStatus.Ongoing;
	}

	@Override
	public String translationKey() {
		return "donothing";
	}

}
