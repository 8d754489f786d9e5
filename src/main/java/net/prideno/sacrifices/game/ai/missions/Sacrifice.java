/*
 * Runs a sacrifice at an altar as a staged mission: any assignee not in the sacrificed list
 * becomes the executioner, and the listed entities are sacrificed one at a time. update moves a
 * SacrificeState forward each time the TaskMission update reports Succeeded while an executioner
 * is present. After each change it calls refreshTask, so that createTask rebuilds the affected
 * entity's task for the new state. createTask picks an executioner task or a sacrificed task
 * through isSacrificed, reading spots from the altar's building positioning. The linked
 * SacrificeCrowd gets devotion after every sacrifice and is told to end when the list is empty.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.construction.BuildingComponent;
import net.prideno.sacrifices.game.mission.AssignationMission;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.Sequence;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatsSystem;

public class Sacrifice extends TaskMission implements AssignationMission {

	/**
	 * State of the sacrifice
	 */
	private enum SacrificeState {
		/**
		 * Order used by update: Gather, ExecutionerPrepare, then SacrificedPrepare and Sacrifice
		 * repeated for each sacrificed entity, then End.
		 */
		Gather, ExecutionerPrepare, SacrificedPrepare, Sacrifice, End
	};

	/**
	 * The altar where the sacrifice takes place
	 */
	private final Entity altar;
	/**
	 * Private copy of the given list; update pops from it, so it holds only those not yet taken to
	 * the altar, and getAssigneds exposes this shrinking list.
	 */
	private final Array<Entity> sacrificeds;

	/**
	 * Set by enter for whichever non-sacrificed entity arrives and cleared by exit; while it is
	 * null, update never advances the state.
	 */
	private Entity executioner;
	private SacrificeState state = SacrificeState.Gather;
	/**
	 * The entity of the current round, kept separately because pop has already removed it from
	 * sacrificeds and isSacrificed must still recognise it.
	 */
	private Entity currentSacrificed = null;

	private final SacrificeCrowd crowdMission;

	public Sacrifice(Entity altar, Entity executioner, Array<Entity> sacrificeds, SacrificeCrowd crowdMission) {
		// (Copy) Reserve one seat for each sacrificed, plus one for executioner :)
		super(sacrificeds.size + 1);

		this.altar = altar;
		this.sacrificeds = new Array<>(sacrificeds);

		this.crowdMission = crowdMission;
	}

	@Override
	public boolean canApply(GameWorld world, Entity toAssign) {
		// No child sacrifice
		return !Families.Child.matches(toAssign);
	}

	@Override
	public float priority(GameWorld world, Entity toAssign) {
		// Sacrificed entities get 80000; when no executioner is held, or for the current
		// executioner, the value is 10000; everyone else gets 0.
		return isSacrificed(toAssign) ? 80000 : (executioner == null || toAssign == executioner) ? 10000 : 0;
	}

	@Override
	public Array<Entity> getAssigneds() {
		return sacrificeds;
	}

	@Override
	public Entity getAssignationCenter() {
		return altar;
	}

	@Override
	public Float getTimeRemaining(Entity assigned) {
		// Sacrifices are one-shot operation
		return null;
	}
	
	@Override
	public boolean sendsEmptyNotification() {
		return false;
	}

	@Override
	public void enter(GameWorld world, Entity entity) {
		// Any entering entity not in the sacrificed set overwrites the executioner field, so the
		// latest such entrant holds the role.
		if (!isSacrificed(entity)) {
			// Entity is executioner
			executioner = entity;
		}

		super.enter(world, entity);
	}

	@Override
	public void exit(GameWorld world, Entity entity, boolean voluntary) {

		// Clearing the field lets priority offer 10000 to other candidates again, and it pauses
		// the state machine in update until someone re-enters.
		if (entity == executioner) {
			// Executioner left
			executioner = null;
		}

		super.exit(world, entity, voluntary);
	}

	@Override
	protected Task createTask(GameWorld world, Entity entity) {

		// Bring everyone inside
		world.physics.bringEntityInside(entity);

		return isSacrificed(entity) ? createSacrificedTask(world, entity) : createExecutionerTask(world, entity);
	}

	private Task createExecutionerTask(GameWorld world, Entity entity) {
		Task task;
		switch (state) {
		case ExecutionerPrepare:
			task = Tasks.sequence().then(Tasks.stance(entity, Stances.executionerPrepare()));
			break;
		case SacrificedPrepare:
			task = Tasks.sequence().then(Tasks.stance(entity, Stances.executionerPrepare2()));
			break;
		case Sacrifice:
			StatSet stats = world.stats.getStats(currentSacrificed);
			if (stats != null) {
				float attachment = stats.relativeDevotion;
				// Lower devotion gives a higher level: relativeDevotion 0.3 fails the 0.25 test
				// and passes the 0.5 test, giving level 1, while 0.6 gives 0.
				int level = attachment < 0.25f ? 2 : attachment < 0.5f ? 1 : 0;

				BuildingComponent details = ComponentMappers.Building.get(altar);
				if (details == null) {
					SacrificesGame.logError("No building found for " + this + ", waiting");
					task = Tasks.waitSome(world, entity, this, 1f);
				} else {
					Vector3 workLoc = details.positioning.get("Work_loc1");
					if (workLoc == null) {
						SacrificesGame.logError("No workplace point found for " + this + ", waiting");
						task = Tasks.waitSome(world, entity, this, 1f);
					} else {
						// The z component of each altar position is passed to face as the
						// direction to turn to.
						task = Tasks.sequence().then(Tasks.teleportTo(entity, workLoc.x, workLoc.y))
								.then(Tasks.face(entity, workLoc.z))
								.then(Tasks.stance(entity, Stances.executioner(level)));
					}
				}
			} else {
				SacrificesGame.logError("Invalid sacrificed for " + this + ", waiting");
				task = Tasks.waitSome(world, entity, this, 1f);
			}
			break;
		case End:
			task = Tasks.sequence().then(Tasks.stance(entity, Stances.executionerEnd()))
					.then(Tasks.stance(entity, Stances.idle()));
			break;
		default:
			// Gather: the executioner walks to Entry_loc1 with a 0.2 tolerance and is snapped
			// exactly onto it. It then moves to Work_loc1 ignoring collisions, is snapped again
			// and holds the executioner wait stance.
			Sequence seq = null;
			BuildingComponent details = ComponentMappers.Building.get(altar);
			if (details == null) {
				SacrificesGame.logError("No building found for " + this + ", waiting");
				task = Tasks.waitSome(world, entity, this, 1f);
			} else {
				ObjectMap<String, Vector3> positioning = details.positioning;
				Vector3 entryVec3 = positioning.get("Entry_loc1");
				Vector3 workVec3 = positioning.get("Work_loc1");
				if (entryVec3 == null || workVec3 == null) {
					SacrificesGame.logError("No workplace point found for " + this + ", waiting");
					task = Tasks.waitSome(world, entity, this, 1f);
				} else {
					float entryX = entryVec3.x, entryY = entryVec3.y, workX = workVec3.x, workY = workVec3.y;
					seq = Tasks.sequence();
					task = seq;
					seq.add(Tasks.stance(entity, Stances.walk(world)));
					seq.add(Tasks.go(world, entity, entryX, entryY, .2f));
					seq.add(Tasks.teleportTo(entity, entryX, entryY));
					seq.add(Tasks.goNoCollision(entity, workX, workY, .1f));
					seq.add(Tasks.teleportTo(entity, workX, workY));
					seq.add(Tasks.face(entity, workVec3.z));
					seq.add(Tasks.success(Tasks.stance(entity, Stances.executionerWait())));
				}
			}
		}

		return task;
	}

	private Task createSacrificedTask(GameWorld world, Entity entity) {
		Task task;
		StatSet stats = world.stats.getStats(entity);
		if (stats != null) {
			float attachment = stats.relativeDevotion;
			// Same devotion-to-level mapping as the executioner uses, applied here to this
			// sacrificed entity's own stats.
			int level = attachment < 0.25f ? 2 : attachment < 0.5f ? 1 : 0;
			
			switch (state) {
			case ExecutionerPrepare:
			// Both prepare states send the entity to Work_loc2, the same spot the Sacrifice state
			// uses for the act itself.
			case SacrificedPrepare:
				BuildingComponent details = ComponentMappers.Building.get(altar);
				if (details == null) {
					SacrificesGame.logError("No building found for " + this + ", waiting");
					task = Tasks.waitSome(world, entity, this, 1f);
				} else {
					Vector3 workLoc = details.positioning.get("Work_loc2");
					if (workLoc == null) {
						SacrificesGame.logError("No workplace point found for " + this + ", waiting");
						task = Tasks.waitSome(world, entity, this, 1f);
					} else {
						task = Tasks.sequence()
								.then(Tasks.stance(entity, Stances.sacrificedWalk(level)))
								.then(Tasks.goNoCollision(entity, workLoc.x, workLoc.y, .1f))
								.then(Tasks.teleportTo(entity, workLoc.x, workLoc.y))
								.then(Tasks.face(entity, workLoc.z))
								.then(Tasks.stance(entity, Stances.idle()));
					}
				}
				break;
			case Sacrifice:
				details = ComponentMappers.Building.get(altar);
				if (details == null) {
					SacrificesGame.logError("No building found for " + this + ", waiting");
					task = Tasks.waitSome(world, entity, this, 1f);
				} else {
					Vector3 workLoc = details.positioning.get("Work_loc2");
					if (workLoc == null) {
						SacrificesGame.logError("No workplace point found for " + this + ", waiting");
						task = Tasks.waitSome(world, entity, this, 1f);
					} else {
						task = Tasks.sequence().then(Tasks.teleportTo(entity, workLoc.x, workLoc.y))
								.then(Tasks.face(entity, workLoc.z))
								.then(Tasks.stance(entity, Stances.sacrificed(level)))
								.then(Tasks.teleportTo(entity, -5, -5));
					}
				}
				break;
			case End:
				task = Tasks.success(Tasks.waitSome(world, entity, this, 1f));
				break;
			default:
				Sequence seq = null;
				details = ComponentMappers.Building.get(altar);
				if (details == null) {
					SacrificesGame.logError("No building found for " + this + ", waiting");
					task = Tasks.waitSome(world, entity, this, 1f);
				} else {
					ObjectMap positioning = details.positioning;
					// Identity lookup. Because update pops from the end, the index of each entity
					// still waiting stays stable: index 0 reads Entry_loc3 and Work_loc3, index 1
					// the _loc4 pair, and so on.
					int i = sacrificeds.indexOf(entity, true);
					Vector3 entryVec3 = (Vector3) positioning.get("Entry_loc" + (3 + i));
					Vector3 workVec3 = (Vector3) positioning.get("Work_loc" + (3 + i));
					if (entryVec3 == null || workVec3 == null) {
						SacrificesGame.logError("No workplace point found for " + this + ", waiting");
						task = Tasks.waitSome(world, entity, this, 1f);
					} else {
						float entryX = entryVec3.x, entryY = entryVec3.y, workX = workVec3.x, workY = workVec3.y;
						seq = Tasks.sequence();
						task = seq;
						seq.add(Tasks.stance(entity, Stances.walk(world)));
						seq.add(Tasks.go(world, entity, entryX, entryY, .2f));
						seq.add(Tasks.teleportTo(entity, entryX, entryY));
						seq.add(Tasks.goNoCollision(entity, workX, workY, .1f));
						seq.add(Tasks.teleportTo(entity, workX, workY));
						seq.add(Tasks.face(entity, workVec3.z));
						seq.add(Tasks.stance(entity, Stances.sacrificedWait(level)));
					}
				}
			}
		} else {
			SacrificesGame.logError("Invalid entity for " + this + ", waiting");
			task = Tasks.waitSome(world, entity, this, 1f);
		}

		return task;
	}

	@Override
	public MissionStatus update(GameWorld world, float delta) {
		// Only a Succeeded result with an executioner present advances the stage; every other case
		// reports Ongoing.
		if (super.update(world, delta) == MissionStatus.Succeeded && executioner != null) {
			switch (state) {
			case Gather:
				// Go to executioner preparations...
				state = SacrificeState.ExecutionerPrepare;
				refreshTask(world, executioner);
				break;
			case ExecutionerPrepare:
				// Tell sacrificed to go to altar
				state = SacrificeState.SacrificedPrepare;
				// pop takes the last remaining entity, so sacrifices run from the end of the given
				// list back to its start.
				currentSacrificed = sacrificeds.pop();
				refreshTask(world, currentSacrificed);

				refreshTask(world, executioner);
				break;
			case SacrificedPrepare:
				state = SacrificeState.Sacrifice;
				refreshTask(world, currentSacrificed);
				refreshTask(world, executioner);
				break;
			case Sacrifice:

				// Each finished sacrifice gives every crowd assignee 0.2 devotion, so with three
				// sacrificed entities a crowd member present throughout gains 0.6.
				for (Entity crowdMember : crowdMission.assignees) {
					world.devotion.addDevotion(crowdMember, .2f);
				}

				// An empty list means the round just finished was the last. Everyone still
				// assigned here gets 0.3 devotion, and the crowd mission is marked ended so that
				// its own update reports Succeeded.
				if (sacrificeds.size <= 0) {
					// Sacrifice finished
					for (Entity entity : assignees) {
						world.devotion.addDevotion(entity, .3f);
					}
					crowdMission.ended = true;

					state = SacrificeState.End;
					refreshTask(world, executioner);
				} else {
					state = SacrificeState.SacrificedPrepare;
					currentSacrificed = sacrificeds.pop();
					refreshTask(world, currentSacrificed);
					refreshTask(world, executioner);
				}

				break;
			case End:
				// Releases the altar through the sacrifice system before reporting success.
				world.sacrifice.endSacrifice(altar);

				return MissionStatus.Succeeded;
			}
		}

		return MissionStatus.Ongoing;
	}

	private boolean isSacrificed(Entity entity) {
		// Identity checks against the current round's entity and the ones still waiting; an entity
		// popped in an earlier round matches neither.
		return entity != null && (entity == currentSacrificed || sacrificeds.contains(entity, true));
	}

	@Override
	public String toString() {
		String sacrificedName = currentSacrificed == null ? "none" : StatsSystem.getName(currentSacrificed);
		return super.toString() + " {" + state + "} :: " + sacrificedName;
	}

	@Override
	public String translationKey() {
		return "sacrifice";
	}
}
