/*
 * Keeps any villager in the complain stance at priority 40; the mission never ends on its own.
 */
package net.prideno.sacrifices.game.ai.missions.tutorial;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.Task;

public class Complain extends TaskMission {

	public Complain() {
		super(Integer.MAX_VALUE);
	}

	@Override
	public float priority(GameWorld world, Entity villager) {
		return 40f;
	}

	@Override
	public boolean canApply(GameWorld world, Entity villager) {
		return true;
	}

	@Override
	protected Task createTask(GameWorld world, Entity villager) {
		return Tasks.stance(villager, Stances.complain());
	}

	@Override
	public MissionStatus update(GameWorld world, float delta) {
		// Runs the task but drops its status, so finishing the stance does not end the mission.
		super.update(world, delta);
		return MissionStatus.Ongoing;
	}

	@Override
	public String translationKey() {
		return "complain";
	}

}
