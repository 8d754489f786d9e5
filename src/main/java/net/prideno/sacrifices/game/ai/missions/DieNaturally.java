/*
 * Makes one target entity play a death stance, and kills it once that stance task succeeds.
 * createTask picks a burning death when the entity has fire and an animation player, passing
 * whether the current animation name ends in "1"; otherwise it uses the plain death stance. update
 * fails when no one is assigned, and on success passes the stored cause to world.death.kill.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.health.DeathCause;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.rendering.SpriterComponent;

/**
 * Mission telling an entity to die of natural causes.
 *
 */
public class DieNaturally extends TaskMission {

	private final Entity target;
	private final DeathCause cause;

	public DieNaturally(Entity target, DeathCause cause) {
		// Only one assignee at a time.
		super(1);

		this.target = target;
		this.cause = cause;
	}

	@Override
	public boolean canApply(GameWorld world, Entity entity) {
		// Only the given target can take this mission.
		return entity == target;
	}

	@Override
	public float priority(GameWorld world, Entity entity) {
		// The highest priority among these missions: DanceAroundTotem uses 2000 and DoNothing uses
		// -1.
		return 55000;
	}

	@Override
	protected Task createTask(GameWorld world, Entity entity) {
		SpriterComponent sp = ComponentMappers.Spriter.get(entity);
		// The fire death needs all three: a Spriter component, a player, and a Fire component; if
		// any is missing, the plain death stance is used.
		return Tasks.stance(entity, sp != null && sp.player != null && ComponentMappers.Fire.has(entity)
				? Stances.fireDie(sp.player.getCurrentAnimation().name.endsWith("1"))
				: Stances.die());
	}

	@Override
	public MissionStatus update(GameWorld world, float delta) {
		// With no assignee, the mission fails and the target is not killed.
		if (assignees.size == 0) {
			return MissionStatus.Failed;
		}
		else {
			MissionStatus status = super.update(world, delta);
			if (status == MissionStatus.Succeeded) {
				// The kill happens only after the death stance task has succeeded, so the
				// animation finishes before the entity dies.
				world.death.kill(target, cause, true);
			}
			return status;
		}
	}

	@Override
	public String translationKey() {
		return "die";
	}
}
