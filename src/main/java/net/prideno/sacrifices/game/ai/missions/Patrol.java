/*
 * Sends armed, non-child entities to walk to random storage buildings. The number of patrollers is
 * capped at half the storage count. update recomputes that cap on every call before running the
 * tasks, and canApply keeps current assignees eligible even if the cap drops. Each task ends with
 * a refresh step, and the mission always reports Ongoing.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.Vector2;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.mission.Mission;
import net.prideno.sacrifices.game.mission.MissionDefinition;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.PersistentMission;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.physics.SteerableBase;
import net.prideno.sacrifices.game.physics.SteerableComponent;

public class Patrol extends TaskMission implements PersistentMission {
	
	/**
	 * Starts at 0, so no new patroller is accepted until update has set the cap.
	 */
	private int available;
	/**
	 * Fetched once through warehouses() and reused after that.
	 */
	private ImmutableArray<Entity> warehouses;

	public Patrol() {
		super(Integer.MAX_VALUE);
	}

	@Override
	public boolean canApply(GameWorld game, Entity entity) {
		// With 5 storages the cap is 2, so a third armed adult is refused unless it is already
		// assigned.
		return !Families.Child.matches(entity) && game.inventory.hasWeapon(entity) &&
				(assignees.contains(entity, true) || assignees.size < available);
	}

	@Override
	public float priority(GameWorld game, Entity entity) {
		return 217f;
	}
	
	@Override
	protected Task createTask(GameWorld game, Entity entity) {
		// Ashley's random() returns null for an empty array, which covers having no storage at
		// all.
		Entity warehouse = warehouses(game).random();
		if (warehouse == null) {
			SacrificesGame.logError("No target found for " + this + ", waiting");
			return Tasks.waitSome(game, entity, this, 1f);
		}
		
		SteerableComponent steerable = ComponentMappers.Steerable.get(warehouse);
		if (steerable == null) {
			SacrificesGame.logError("No valid target found for " + this + ", waiting");
			return Tasks.waitSome(game, entity, this, 1f);
		}
		
		SteerableBase steerableTarget = steerable.steerable;
		if (steerableTarget == null) {
			SacrificesGame.logError("No valid steerable found for " + this + ", waiting");
			return Tasks.waitSome(game, entity, this, 1f);
		}
		
		Vector2 position = steerableTarget.getPosition();
		
		// The patrol stance and the walk run in parallel until the entity is within 2 units, then
		// it idles and the refresh step runs.
		return Tasks.sequence()
				.then(
						Tasks.parallel()
								.and(Tasks.stance(entity, Stances.patrol(game)))
								.and(Tasks.go(game, entity, position.x, position.y, 2f))
				)
				.then(Tasks.stance(entity, Stances.idle()))
				.then(Tasks.refresh(game, this, entity));
	}
	
	@Override
	public MissionStatus update(GameWorld game, float ms) {
		// Integer division: 5 storages give 2, and a single storage gives 0.
		this.available = warehouses(game).size() / 2;

		// The task status is ignored here.
		super.update(game, ms);
		
		return MissionStatus.Ongoing;
	}

	private ImmutableArray<Entity> warehouses(GameWorld game) {
		if (warehouses == null) {
			warehouses = game.getEntities(Families.Storage);
		}
		return warehouses;
	}

	@Override
	public String translationKey() {
		return "patrol";
	}

	@Override
	public MissionDefinition toDefinition(EntityHider hider) {
		return new Definition(this);
	}

	public static class Definition extends TaskMissionDefinition {
		
		public Definition() {}
		
		public Definition(Patrol mission) {
			super(mission);
		}

		@Override
		public Mission build(EntitySeeker lookup) {
			// Only the base definition data is kept; the cap and storage list are rebuilt on the
			// next update.
			return new Patrol();
		}
		
	}
	
}
