/*
 * Keeps a training center's fixed set of trainee slots and gives each trainee a task that brings
 * it to its own numbered spot in the building and starts training there. The slot list begins with
 * one null per slot, and a trainee's slot position plus one picks the "Entry_locN" and "Work_locN"
 * points from the building's positioning map. Each setup step that finds a missing component or
 * point logs an error and returns a one-second wait task instead. The mission fails once the
 * center loses its training component, and Definition stores the center and trainees as hidden ids
 * so the mission can be rebuilt.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.construction.BuildingComponent;
import net.prideno.sacrifices.game.mission.AssignationMission;
import net.prideno.sacrifices.game.mission.Mission;
import net.prideno.sacrifices.game.mission.MissionDefinition;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.PersistentMission;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.Sequence;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.physics.SteerableComponent;
import net.prideno.sacrifices.game.training.SkillTraining;
import net.prideno.sacrifices.game.training.TraineeComponent;
import net.prideno.sacrifices.game.training.TrainingComponent;

public class Train extends TaskMission implements AssignationMission, PersistentMission {

	private final Entity trainingCenter;
	
	/**
	 * Slot list shared with the assignation code through getAssigneds; empty slots hold null and a
	 * trainee's position picks its workplace.
	 */
	private final Array<Entity> trainees = new Array<Entity>();
	
	public Train(Entity center) {
		super(3);
		
		trainingCenter = center;
		
		// One null per slot, so indexOf on a trainee later gives a stable slot number.
		for (int t = 0; t < maxAssignees; t++) {
			trainees.add(null);
		}
	}

	@Override
	public Array<Entity> getAssigneds() {
		return trainees;
	}

	@Override
	public Entity getAssignationCenter() {
		return trainingCenter;
	}

	/**
	 * With no actor, returns the center's remaining training time; for an actor, returns that
	 * trainee's stored time for the center's current skill, defaulting to 0. Returns null when the
	 * center has no training component, or when the actor has no trainee component.
	 */
	@Override
	public Float getTimeRemaining(Entity actor) {
		Float result = null;
		TrainingComponent tc = ComponentMappers.Training.get(trainingCenter);
		
		if (tc != null) {
			
			if (actor == null) {
				result = tc.timeLeft;
			}
			else {
				TraineeComponent ec = ComponentMappers.Trainee.get(actor);
				if (ec != null) {
					result = ec.times.get(tc.skill, 0f);
				}
			}
			
		}
		
		return result;
	}

	@Override
	public boolean sendsEmptyNotification() {
		return false;
	}

	@Override
	public float priority(GameWorld world, Entity actor) {
		return 2000f;
	}
	
	/**
	 * Only actors already placed in a slot may take this mission; it never recruits anyone itself.
	 */
	@Override
	public boolean canApply(GameWorld world, Entity actor) {
		return trainees.contains(actor, true);
	}
	
	@Override
	public void enter(GameWorld world, Entity actor) {
		super.enter(world, actor);
	}
	
	@Override
	public void exit(GameWorld world, Entity actor, boolean completed) {
		super.exit(world, actor, completed);
	}

	@Override
	protected Task createTask(GameWorld world, Entity actor) {
		
		// Shorten
		Entity trainingCenter = this.trainingCenter;
		Array<Entity> trainees = this.trainees;
		
		TrainingComponent tc = ComponentMappers.Training.get(trainingCenter);
		if (tc == null) {
			SacrificesGame.logError("No training available in center, waiting");
			return Tasks.waitSome(world, actor, this, 1f);
		}
		
		BuildingComponent bc = ComponentMappers.Building.get(trainingCenter);
		if (bc == null) {
			SacrificesGame.logError("No building found for " + this + ", waiting");
			return Tasks.waitSome(world, actor, this, 1f);
		}
		
		ObjectMap<String, Vector3> positioning = bc.positioning;
		// Slot 0 maps to "Entry_loc1"/"Work_loc1"; an actor not in the list gets -1 + 1 = 0 and
		// looks up "Entry_loc0".
		int index = trainees.indexOf(actor, true) + 1;
		
		Vector3 entryPoint = positioning.get("Entry_loc" + index);
		Vector3 workPoint = positioning.get("Work_loc" + index);
		if (entryPoint == null || workPoint == null) {
			SacrificesGame.logError("No workplace point found for " + this + ", waiting");
			return Tasks.waitSome(world, actor, this, 1f);
		}
		
		SteerableComponent actorPos = ComponentMappers.Steerable.get(actor);
		if (actorPos == null) {
			SacrificesGame.logError("Invalid entity for " + this + ", waiting");
			return Tasks.waitSome(world, actor, this, 1f);
		}
		
		Vector2 actorPosition = actorPos.steerable.getPosition();
		
		Sequence seq = Tasks.sequence();

		final float workPointX = workPoint.x;
		final float workPointY = workPoint.y;
		// Squared distance compared with 0.2 squared (0.04 in float), the same 0.2 tolerance the
		// movement tasks use, so walking is skipped when the actor already stands at its spot.
		if (actorPosition.dst2(workPointX, workPointY) > 0.040000003f) {
			seq.add(Tasks.stance(actor, Stances.walk(world)));
			seq.add(Tasks.go(world, actor, entryPoint.x, entryPoint.y, 0.2f));
			seq.add(Tasks.goNoCollision(actor, workPointX, workPointY, 0.2f));
		}
		// Snaps the actor exactly onto the spot after approaching within tolerance, then turns it
		// using the point's z as the facing.
		seq.add(Tasks.teleportTo(actor, workPointX, workPointY));
		seq.add(Tasks.face(actor, workPoint.z));
		
		SkillTraining skill = tc.skill;
		// A trainee at the skill's top level stands waiting in its slot instead of training.
		if (world.training.isMaxLevel(actor, skill)) {
			// Nothing left to learn
			seq.add(Tasks.stance(actor, Stances.waitForWork()));
		}
		else {
			seq.add(Tasks.stance(actor, Stances.train(world, actor, skill, index)));
		}
		
		return seq;
	}
	
	/**
	 * Only the training component decides failure; whatever the base update does, this reports
	 * Ongoing.
	 */
	@Override
	public MissionStatus update(GameWorld world, float elapsed) {
		
		if (trainingCenter == null || !ComponentMappers.Training.has(trainingCenter)) {
			return MissionStatus.Failed;
		}
		
		super.update(world, elapsed);
		
		return MissionStatus.Ongoing;
	}
	
	@Override
	public MissionDefinition toDefinition(EntityHider hider) {
		return new Definition(this, hider);
	}
	
	@Override
	public String translationKey() {
		return null;
	}
	
	/**
	 * Saved form of the mission: the center and each slot, in order, as ids from the hider.
	 */
	public static class Definition extends TaskMissionDefinition {
		
		public int trainingCenterId;
		public Array<Integer> officialTraineeIds;
		
		public Definition() {
			
		}
		
		public Definition(Train mission, EntityHider hider) {
			super(mission);
			this.trainingCenterId = hider.hide(mission.trainingCenter);
			
			this.officialTraineeIds = new Array<Integer>();
			for (Entity trainee : mission.trainees) {
				this.officialTraineeIds.add(hider.hide(trainee));
			}
		}
		
		@Override
		public Mission build(EntitySeeker seeker) {
			Train mission = new Train(seeker.seek(this.trainingCenterId));
			
			// Drops the null slots made by the constructor so the list is rebuilt from the saved
			// ids, keeping their order and count.
			mission.trainees.clear();
			for (Integer officialTraineeId : officialTraineeIds) {
				mission.trainees.add(seeker.seek(officialTraineeId));
			}
			
			return mission;
		}
		
	}
}
