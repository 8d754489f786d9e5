/*
 * Keeps a production building's workers at their numbered work spots, playing a craft,
 * wait-for-work or unable-to-work stance that matches the building's current recipe. The
 * officialWorkers array holds fixed slots, null when empty, and a worker's slot index picks its
 * Entry_locN and Work_locN points. canApply accepts only entities in those slots, and only while
 * the building exists and is not disabled. update rebuilds every task whenever the current recipe
 * changes identity, and fails once the building or its craft component is gone. Definition saves
 * the building and slots as ids through EntityHider and restores them with EntitySeeker.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;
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
import net.prideno.sacrifices.game.craft.CraftComponent;
import net.prideno.sacrifices.game.craft.CraftSystem;
import net.prideno.sacrifices.game.mission.AssignationMission;
import net.prideno.sacrifices.game.mission.Mission;
import net.prideno.sacrifices.game.mission.MissionDefinition;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.PersistentMission;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.Sequence;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.physics.SteerableComponent;
import net.prideno.sacrifices.game.stats.StatSet;

public class CraftItem extends TaskMission implements AssignationMission, PersistentMission {

	private final Entity productionCenter;
	/**
	 * Slot array: a worker's index decides which numbered locations it uses, so entries are
	 * replaced rather than removed.
	 */
	private final Array<Entity> officialWorkers = new Array<Entity>();
	
	/**
	 * Cached from gameWorld on the first createTask; until then getTimeRemaining returns null.
	 */
	private CraftSystem system;
	
	/**
	 * Compared by reference in update to detect a recipe change.
	 */
	private Entity lastRecipe = null;
	
	public CraftItem(Entity productionCenter) {
		super(3);
		
		this.productionCenter = productionCenter;
		
		// Pre-filling maxAssignees null entries gives every slot a stable index before any worker
		// is set.
		for (int i = 0; i < maxAssignees; i++)
			officialWorkers.add(null);
	}

	@Override
	public Array<Entity> getAssigneds() {
		// Returns the slot array itself, so changes made through it change who canApply accepts.
		return officialWorkers;
	}

	@Override
	public Entity getAssignationCenter() {
		return productionCenter;
	}

	@Override
	public Float getTimeRemaining(Entity agent) {
		return system == null ? null : system.getEstimatedTimeLeft(productionCenter);
	}

	@Override
	public boolean sendsEmptyNotification() {
		return true;
	}
	
	@Override
	public float priority(GameWorld gameWorld, Entity entity) {
		return 2000;
	}
	
	@Override
	public boolean canApply(GameWorld gameWorld, Entity entity) {
		if (productionCenter == null) {
			return false;
		}
		
		BuildingComponent bc = ComponentMappers.Building.get(productionCenter);
		// A missing or disabled building rejects every entity.
		if (bc == null || bc.disabled)
			return false;
		
		// Membership is checked by identity (the true argument), not by equals.
		return officialWorkers.contains(entity, true);
	}

	@Override
	protected Task createTask(GameWorld gameWorld, Entity entity) {
		Task task;

		if (system == null) {
			system = gameWorld.craft;
		}

		Entity assignationCenter = productionCenter;
		Array<Entity> assignees = officialWorkers;
		
		SteerableComponent steerable = ComponentMappers.Steerable.get(entity);
		if (steerable == null) {
			SacrificesGame.logDebug("Invalid entity for " + this + ", waiting");
			task = Tasks.waitSome(gameWorld, entity, this, 1);
		} else {
			CraftComponent craftComponent = ComponentMappers.Craft.get(this.productionCenter);
			if (craftComponent == null) {
				SacrificesGame.logDebug("Invalid building for " + this + ", waiting");
				task = Tasks.waitSome(gameWorld, entity, this, 1);
			} else {
				BuildingComponent building = ComponentMappers.Building.get(assignationCenter);
				if (building == null) {
					SacrificesGame.logDebug("No building found for " + this + ", waiting");
					task = Tasks.waitSome(gameWorld, entity, this, 1);
				} else {
					ObjectMap<String, Vector3> map = building.positioning;
					// Slot index 0 maps to Entry_loc1 and Work_loc1, and slot 1 to Entry_loc2 and
					// Work_loc2; an entity not in the slots gives i = 0.
					int i = assignees.indexOf(entity, true) + 1; // Locations are numbered from 1
					Vector3 enterPoint = map.get("Entry_loc" + i);
					Vector3 workPoint = map.get("Work_loc" + i);
					
					if (enterPoint == null || workPoint == null) {
						SacrificesGame.logDebug("No workplace point found for " + this + ", waiting");
						task = Tasks.waitSome(gameWorld, entity, this, 1);
					} else {
						Sequence sequence = Tasks.sequence();

						// Go to workplace if not close enough
						float x = workPoint.x, y = workPoint.y;
						// Compares squared distances against 0.2 squared (0.04), so no square root
						// is needed; a worker already within 0.2 of its spot skips walking.
						if (steerable.steerable.getPosition().dst2(x, y) > 0.2f * 0.2f) {
							// Walk normal speed to workplace
							sequence.add(Tasks.stance(entity, Stances.walk(gameWorld)));

							// Go to entry point
							sequence.add(Tasks.go(gameWorld, entity, enterPoint.x, enterPoint.y, 0.2f));
							// Go to workplace
							sequence.add(Tasks.goNoCollision(entity, x, y, 0.2f));
						}

						// Teleport
						sequence.add(Tasks.teleportTo(entity, x, y));

						// Orient correctly
						sequence.add(Tasks.face(entity, workPoint.z));

						StatSet stats = gameWorld.stats.getStats(entity);
						// Missing stats count the same as stats with canWork false, and produce
						// the unable-to-work stance for slot i.
						if (stats != null && stats.canWork) {
							// No current recipe means there is nothing to process, so the worker
							// waits at its spot.
							if (craftComponent.current == null) {
								// Idle
								sequence.add(Tasks.stance(entity, Stances.waitForWork()));
							} else {
								// Process
								sequence.add(Tasks.stance(entity, Stances.craftItem(gameWorld, entity, craftComponent.type, i)));
							}							
						} else {
							// Exhausted or too young to work
							sequence.add(Tasks.stance(entity, Stances.unableToWork(i)));
						}
						
						task = sequence;
					}
				}
			}
		}

		return task;
	}
	
	@Override
	public MissionStatus update(GameWorld gameWorld, float delta) {
		MissionStatus status;

		Entity building = productionCenter;
		if (building == null) {
			status = MissionStatus.Failed;
		} else {
			CraftComponent craft = ComponentMappers.Craft.get(building);
			if (craft == null) {
				status = MissionStatus.Failed;
			} else {
				Entity recipe = craft.current;
				// A recipe change refreshes all tasks before super.update runs, so workers switch
				// between waiting and crafting in the same tick.
				if (recipe != lastRecipe){
					lastRecipe = recipe;
					refreshAllTasks(gameWorld);
				}

				super.update(gameWorld, delta);
				
				// While the building and its craft component exist, the superclass result is
				// ignored and the mission never ends.
				status = MissionStatus.Ongoing;
			}
		}
		
		return status;
	}
	
	@Override
	public String toString() {
		CraftComponent craftComponent = ComponentMappers.Craft.get(this.productionCenter);
		// Appends the craft type when the building still has a craft component.
		return craftComponent == null ? super.toString() : (super.toString() + " (" + craftComponent.type + ")");
	}

	@Override
	public String translationKey() {
		// No translation key is provided for this mission.
		return null;
	}

	@Override
	public MissionDefinition toDefinition(EntityHider hider) {
		return new Definition(this, hider);
	}
	
	/**
	 * Serializable form of the mission, holding entity ids instead of entity references.
	 */
	public static class Definition extends TaskMissionDefinition {
		public int productionCenterId;
		public Array<Integer> officialWorkerIds;

		public Definition(){
			super();
		}

		public Definition(CraftItem mission, net.prideno.sacrifices.game.EntityHider hider){
			super(mission);

			productionCenterId = hider.hide(mission.productionCenter);

			officialWorkerIds = new Array<Integer>();
			// Ids are written in slot order, so the order of the saved list matches the slot
			// indices.
			for (Entity officialWorker : mission.officialWorkers)
				officialWorkerIds.add(hider.hide(officialWorker));
		}

		@Override
		public Mission build(net.prideno.sacrifices.game.EntitySeeker seeker){
			CraftItem mission = new CraftItem(seeker.seek(productionCenterId));

			// The constructor pre-fills null slots, so they are cleared first; the saved ids are
			// then re-added in order, which gives each worker back its slot index and locations.
			mission.officialWorkers.clear();
			for (Integer officialWorkerId : officialWorkerIds)
				mission.officialWorkers.add(seeker.seek(officialWorkerId));

			return mission;
		}
	}
}
