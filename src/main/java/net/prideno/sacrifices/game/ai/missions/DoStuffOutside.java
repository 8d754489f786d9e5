/*
 * Runs an expedition: a roster of workers gathers at a building, leaves the map for a set time and
 * later comes back. The phase field picks the task each assignee gets. In MeetUp each walks to its
 * own numbered entry and work points and waits. Once the inherited update returns Succeeded for
 * more than 6 seconds, GoOutside sends everyone to one shared exit, and reaching the duration
 * moves to Achieved. In Success or Failure they return near the first work point and an
 * ExpeditionCrowd is published once. Every setState rebuilds all tasks, and Definition saves and
 * restores the mission.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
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
import net.prideno.sacrifices.game.mission.task.Task;

public class DoStuffOutside extends TaskMission implements AssignationMission, PersistentMission {

	/**
	 * The building whose positioning points set the rally and return spots; it is also where the
	 * crowd gathers.
	 */
	private final Entity workCenter;
	private final float duration;
	/**
	 * The roster: canApply admits only entities in this list, and update fails as soon as it is
	 * empty. getAssigneds returns this same list, not a copy.
	 */
	private final Array<Entity> officialWorkers = new Array<Entity>();

	/**
	 * Chosen lazily by exitPoint() and then kept, so every assignee in GoOutside or Achieved heads
	 * for the same exit.
	 */
	private Vector2 exitPoint;

	public enum DoStuffState {
		MeetUp, GoOutside, Achieved, Success, Failure
	}

	private DoStuffState state = DoStuffState.MeetUp;
	/**
	 * Seconds elapsed. update adds every frame in every phase and addTime adds more, so the count
	 * includes meet-up time and keeps growing past duration.
	 */
	private float time = 0;
	/**
	 * Grows only in MeetUp while the inherited update reports Succeeded; it is never reset.
	 */
	private float preparationTime = 0;

	/**
	 * Created at most once in Success or Failure; null until then.
	 */
	private ExpeditionCrowd crowdMission = null;

	public DoStuffOutside(int maxAssignees, Entity workCenter, float duration) {
		super(maxAssignees);
		this.workCenter = workCenter;
		this.duration = duration;
	}

	public DoStuffState getState() {
		return state;
	}

	/**
	 * Tasks are rebuilt at once, because createTask picks each assignee's task from the current
	 * phase.
	 */
	public void setState(GameWorld world, DoStuffState state) {
		this.state = state;
		refreshAllTasks(world);
	}

	@Override
	public Array<Entity> getAssigneds() {
		return officialWorkers;
	}

	@Override
	public Entity getAssignationCenter() {
		return workCenter;
	}

	@Override
	public Float getTimeRemaining(Entity assignee) {
		return duration - time;
	}

	@Override
	public boolean sendsEmptyNotification() {
		return false;
	}

	@Override
	public float priority(GameWorld world, Entity assignee) {
		return 2000;
	}

	@Override
	public boolean canApply(GameWorld world, Entity assignee) {
		return officialWorkers.contains(assignee, true);
	}

	@Override
	protected Task createTask(final GameWorld world, final Entity assignee) {
		final Task task;

		switch (state) {
		case MeetUp:
			BuildingComponent buildingComponent = ComponentMappers.Building.get(workCenter);
			if (buildingComponent == null) {
				SacrificesGame.logError("No building found for " + this + ", waiting");
				task = Tasks.waitSome(world, assignee, this, 1);
			} else {
				ObjectMap<String, Vector3> positioning = buildingComponent.positioning;

				// Rally slots are numbered from 1 by list position: the first assignee gets
				// Entry_loc1 and Work_loc1, the second Entry_loc2. An entity missing from
				// assignees gets index 0 and looks up Entry_loc0.
				final int rallyPointIndex = 1 + assignees.indexOf(assignee, true);

				Vector3 entryPos = positioning.get("Entry_loc" + rallyPointIndex);
				Vector3 workPos = positioning.get("Work_loc" + rallyPointIndex);
				if (entryPos == null || workPos == null) {
					SacrificesGame.logError("No workplace point found for " + this + ", waiting");
					task = Tasks.waitSome(world, assignee, this, 1);
				} else {
					final float x = workPos.x;
					final float y = workPos.y;
					// The walk to the entry point avoids collisions. The final stretch ignores
					// them and ends with a teleport, so the assignee lands exactly on the work
					// point. The point's z value is used as the facing. The waiting stance is
					// wrapped in Tasks.success, which lets the MeetUp check in update see
					// Succeeded.
					task = Tasks.sequence()
							// Walk
							.then(Tasks.stance(assignee, Stances.walk(world)))
							// Get in position
							.then(Tasks.go(world, assignee, entryPos.x, entryPos.y, 0.2f))
							// Get to workplace
							.then(Tasks.goNoCollision(assignee, x, y, 0.2f)).then(Tasks.teleportTo(assignee, x, y))
							// Adjust rotation
							.then(Tasks.face(assignee, workPos.z))
							// Wait for the go-out signal
							.then(Tasks.success(Tasks.stance(assignee, Stances.expeditionWait(world, assignee, rallyPointIndex))));
				}
			}
			break;

		case Success:
		case Failure:
			final BuildingComponent workComponent = ComponentMappers.Building.get(workCenter);
			if (workComponent == null) {
				SacrificesGame.logError("No building found for " + this + ", waiting");
				task = Tasks.waitSome(world, assignee, this, 1);
			} else {
				Vector3 workPos = workComponent.positioning.get("Work_loc1");
				if (workPos == null) {
					SacrificesGame.logError("No workplace point found for " + this + ", waiting");
					task = Tasks.waitSome(world, assignee, this, 1);
				} else {
					// Every returning assignee targets the same spot, one unit left of Work_loc1,
					// with a looser 0.5 tolerance than the 0.2 used at the meet-up.
					final float x = workPos.x - 1;
					final float y = workPos.y;
					task = Tasks.sequence()
							// Expedition return pose
							.then(Tasks.stance(assignee, Stances.expeditionReturn(world, assignee, state == DoStuffState.Success)))
							// Get in position
							.then(Tasks.go(world, assignee, x, y, 0.5f))
							// Stand idle
							.then(Tasks.stance(assignee, Stances.idle()));
				}
			}
			break;

		case GoOutside:
			// Go outside
		default:
			// Reached in both GoOutside and Achieved. Each assignee gets its own random arrival
			// tolerance between 0.2 and 1, so they do not all stop on one point.
			task = Tasks.sequence()
					// Walk
					.then(Tasks.stance(assignee, Stances.walk(world)))
					// Go to exit point
					.then(Tasks.go(world, assignee, exitPoint(world), MathUtils.random(0.2f, 1f))).then(Tasks.stance(assignee, Stances.idle()));
			break;
		}
		return task;
	}

	public void addTime(float time) {
		this.time += time;
	}

	@Override
	public MissionStatus update(GameWorld game, float delta) {
		// The roster is checked before any task runs, so an empty roster fails the mission even
		// mid-expedition.
		if (officialWorkers.size == 0) {
			return MissionStatus.Failed;
		}

		// This local shadows the phase field: it holds the task status, while this.state is the
		// phase.
		final MissionStatus state = super.update(game, delta);
		if (this.state == null) {
			return MissionStatus.Ongoing;
		}

		time += delta;

		switch (this.state) {
		case Failure:
		case Success:
			// The crowd is built only when an assignee exists. Its target is the first assignee,
			// and it is told whether the expedition succeeded.
			if (crowdMission == null) {
				if (assignees.size > 0) {
					crowdMission = new ExpeditionCrowd(workCenter, assignees.first(), this.state == DoStuffState.Success);
					game.mission.publishMission(crowdMission);
				}
			} else {
				// In these phases the task status is returned as is, and the crowd is flagged to
				// end on the first update that is no longer Ongoing.
				if (state != MissionStatus.Ongoing) {
					crowdMission.ended = true;
				}
			}
			return state;
		case Achieved:
			// Try to exit
			break;
		case MeetUp:
			if (state != MissionStatus.Succeeded) {
				break;
			}
			preparationTime += delta;
			// The threshold is strict: at 0.1 s per frame, the 61st succeeded frame (6.1 s)
			// switches to GoOutside.
			if (preparationTime > 6f) {
				setState(game, DoStuffState.GoOutside);
			}
			break;
		case GoOutside:
			// Because time also ran during the meet-up, the time spent outside is duration minus
			// the gathering time.
			if (time >= duration) {
				setState(game, DoStuffState.Achieved);
			}
			break;
		}

		return MissionStatus.Ongoing;
	}

	@Override
	public String toString() {
		return super.toString() + " (" + state + ")";
	}

	private Vector2 exitPoint(GameWorld world) {
		if (exitPoint == null) {
			exitPoint = world.physics.getRandomExit();
		}
		return exitPoint;
	}

	@Override
	public String translationKey() {
		return null;
	}

	/**
	 * Saved form of the mission: entities are stored as ids from the EntityHider and resolved
	 * again by the EntitySeeker in build.
	 */
	public static class Definition extends TaskMissionDefinition {
		public int centerId;
		public float duration;
		public Array<Integer> officialWorkerIds;
		public float time;

		public Definition() {
		}

		public Definition(DoStuffOutside source, EntityHider hider) {
			super(source);
			centerId = hider.hide(source.workCenter);
			duration = source.duration;
			officialWorkerIds = new Array<Integer>();
			for (Entity officialWorker : source.officialWorkers) {
				officialWorkerIds.add(hider.hide(officialWorker));
			}
			time = source.time;
		}

		@Override
		public Mission build(EntitySeeker seeker) {
			final DoStuffOutside mission = new DoStuffOutside(maxAssignees, seeker.seek(centerId), duration);
			mission.officialWorkers.clear();
			for (Integer officialWorkerId : officialWorkerIds) {
				mission.officialWorkers.add(seeker.seek(officialWorkerId));
			}
			mission.time = time;
			// The phase, preparationTime and exitPoint are not saved. A rebuilt mission always
			// resumes in GoOutside with the saved time, and it will pick a new exit.
			mission.state = DoStuffState.GoOutside;
			return mission;
		}
	}

	@Override
	public MissionDefinition toDefinition(EntityHider hider) {
		return new Definition(this, hider);
	}
}
