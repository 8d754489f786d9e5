/*
 * Behaviour for entities of the Child family. Each built task picks one of three actions at
 * random: wander to a random waypoint, run to one, or idle for a random time. Every branch ends
 * with a refresh task for this mission and entity. update always reports Ongoing, so the mission
 * never ends by itself.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.Sequence;
import net.prideno.sacrifices.game.mission.task.Task;

public class BeAChild extends TaskMission {

	public BeAChild() {
		super(Integer.MAX_VALUE);
	}

	@Override
	public boolean canApply(GameWorld game, Entity e) {
		return Families.Child.matches(e);
	}

	@Override
	public float priority(GameWorld game, Entity e) {
		return 1;
	}

	@Override
	protected Task createTask(final GameWorld game, final Entity e) {
		final Sequence sequence = Tasks.sequence();

		// MathUtils.random(7) returns 0 to 7 inclusive. Wander and run each get 1 chance in 8, and
		// idling gets the other 6 in 8.
		switch (MathUtils.random(7)) {

		case 1:
			// Wander
			Vector2 wp = game.physics.getWaypoints().random();
			sequence.add(Tasks.stance(e, Stances.walk(game)));
			sequence.add(Tasks.go(game, e, wp, 0.8f));
			break;

		case 2:
			// Run
			sequence.add(Tasks.stance(e, Stances.runChild()));
			Vector2 rp = game.physics.getWaypoints().random();
			sequence.add(Tasks.go(game, e, rp, 0.8f));
			break;

		default:
			// Do nothing
			sequence.add(Tasks.timedRandom(Tasks.stance(e, Stances.idleChild()), 20));
			break;
		}

		// This step is appended after every branch, so whatever was chosen, the sequence closes
		// with the refresh step.
		sequence.add(Tasks.refresh(game, this, e));

		return sequence;
	}

	@Override
	public MissionStatus update(GameWorld game, float dt) {
		// The status from the superclass is ignored. Only its task update is wanted.
		super.update(game, dt);
		return MissionStatus.Ongoing;
	}
	
	@Override
	public String translationKey() {
		return "beachild";
	}
}
