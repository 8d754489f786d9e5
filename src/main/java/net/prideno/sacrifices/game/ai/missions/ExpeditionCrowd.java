/*
 * Gathers up to 8 non-child entities to greet a returning expedition. Each runs to a point 4 units
 * below the camp's steering position, faces the target and holds a crowd stance showing whether
 * the expedition succeeded. It ends only when the package-level ended flag is set; DoStuffOutside
 * sets it when its own returning phase finishes.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.physics.SteerableComponent;

public class ExpeditionCrowd extends TaskMission {

	private final Entity camp;
	private final Entity target;
	private final boolean success;

	public ExpeditionCrowd(Entity camp, Entity target, boolean success) {
		super(8);
		this.camp = camp;
		this.target = target;
		this.success = success;
	}

	@Override
	public boolean canApply(GameWorld world, Entity assignee) {
		return !Families.Child.matches(assignee);
	}

	@Override
	public float priority(GameWorld world, Entity assignee) {
		// Falls as the crowd grows: 16 with nobody assigned, 13 after three have joined.
		return 16f - assignees.size;
	}

	@Override
	protected Task createTask(GameWorld world, Entity assignee) {
		SteerableComponent steerableComponent = ComponentMappers.Steerable.get(camp);
		// A camp without a steering component gives no position, so the assignee is sent to wait
		// instead.
		final Vector2 pos = steerableComponent != null ? steerableComponent.steerable.getPosition() : null;
		final Task task;
		if (pos == null) {
			SacrificesGame.logError("No building location found for " + this + ", waiting");
			task = Tasks.waitSome(world, assignee, this, 1);
		} else {
			// Each joiner gets a random arrival tolerance between 1.3 and 3.4, so the crowd
			// spreads out instead of piling onto one point.
			task = Tasks.sequence()
					// Run
					.then(Tasks.stance(assignee, Stances.run()))
					// Get back to camp hub
					.then(Tasks.go(world, assignee, pos.x, pos.y - 4f, MathUtils.random(1.3f, 3.4f)))
					// Look at the target
					.then(Tasks.face(assignee, target))
					// Join the others
					.then(Tasks.running(Tasks.stance(assignee, Stances.expeditionCrowd(success))));
		}
		return task;
	}

	/**
	 * Package-private so DoStuffOutside can end this mission; until then update returns Ongoing
	 * whatever the tasks report.
	 */
	boolean ended = false;

	@Override
	public MissionStatus update(GameWorld world, float delta) {
		super.update(world, delta);
		return ended ? MissionStatus.Succeeded : MissionStatus.Ongoing;
	}

	@Override
	public String translationKey() {
		return "expeditioncrowd";
	}
}
