/*
 * Assigns living non-enemy entities to missions and updates every mission each frame. At each
 * check period, every fulfiller's current mission is scored with a 1.5 boost and compared with the
 * open missions it can apply to; the highest score wins. After that, assignation slots whose
 * occupants can no longer be assigned are emptied, and empty assignations raise a notification. On
 * every frame each mission updates and is destroyed on success or failure. characterMissionsCache,
 * MissionComponent.assignees and Mission.assignees are updated together only through giveMission
 * and removeMission.
 */
package net.prideno.sacrifices.game.mission;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.FastForwardableSystem;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.generation.EntityFactorySystem;
import net.prideno.sacrifices.game.notification.NotificationBuilder;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.notification.NotificationWeight;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.utils.IntervalAccumulator;
import net.prideno.sacrifices.utils.SkippingAccumulator;

public class MissionSystem extends FastForwardableSystem {

	private final EntityFactorySystem factory;

	private final IntervalAccumulator missionCheckTimeBuffer;

	private final ImmutableArray<Entity> missions;
	private final ImmutableArray<Entity> missionFulfillers;
	
	/**
	 * Maps each animal to the component of its current mission; an absent key means the animal has
	 * no mission.
	 */
	private final ObjectMap<Entity, MissionComponent> characterMissionsCache;
	/**
	 * Kept in step by the entity listener, so the assignation pass and the lookups never scan
	 * plain missions.
	 */
	private final Array<AssignationMission> assignationMissions = new Array<AssignationMission>();

	/**
	 * Bonus for staying on the current mission, which damps switching. An own priority of 7.5
	 * becomes 11.25, so an empty mission scoring 15 still wins but one scoring 10 does not.
	 */
	private static final float OwnMissionPriorityFactor = 1.5f; 

	public MissionSystem(GameWorld game, float missionCheckPeriod) {
		super(game);

		this.factory = game.entityFactory;

		this.missionCheckTimeBuffer = new SkippingAccumulator(missionCheckPeriod);

		this.missions = game.getEntities(Families.Mission);
		this.missionFulfillers = game.getEntities(Families.LivingNonEnemy);

		this.characterMissionsCache = new ObjectMap<Entity, MissionComponent>();
		
		// Record assignation missions
		game.addEntityListener(Families.Mission, new EntityListener() {
			@Override
			public void entityAdded(Entity entity) {
				Mission mission = ComponentMappers.Mission.get(entity).mission;
				if (mission instanceof AssignationMission) {
					assignationMissions.add((AssignationMission) mission);
				}
			}
			@Override
			public void entityRemoved(Entity entity) {
				Mission mission = ComponentMappers.Mission.get(entity).mission;
				if (mission instanceof AssignationMission) {
					assignationMissions.removeValue((AssignationMission) mission, true);
				}
			}
		});
	}

	@Override
	public void update(float deltaTime) {

		if (missionCheckTimeBuffer.accumulate(deltaTime) > 0f) {
			
			for (Entity animalEntity : missionFulfillers) {

				// Position of animal not checked
				// Should not be a problem (few m ?)
				// or should take it into account

				MissionComponent mc = characterMissionsCache.get(animalEntity);

				Mission ownMission;
				float p;
				MissionComponent m;
				// The assignment inside the condition captures the held mission while testing it.
				// A held mission that can no longer apply counts as none, and the -1024 floor lets
				// any applicable mission with a higher score take its place.
				if (mc != null && (ownMission = mc.mission) != null && ownMission.canApply(game, animalEntity)) {
					p = OwnMissionPriorityFactor * ownMission.priority(game, animalEntity);
					m = mc;
				} else {
					p = -1024f;
					m = null;
				}

				for (Entity missionEntity : missions) {

					MissionComponent myMissionComponent = ComponentMappers.Mission.get(missionEntity);

					// Skips the held mission so it is not scored a second time without the bonus.
					if (myMissionComponent == mc) continue;

					Mission mission = myMissionComponent.mission;
					// Full missions are excluded, and the strict > keeps the first of any tied
					// missions in family order.
					if (mission != null && mission.assignees.size < mission.maxAssignees) {
						float priority;
						if (mission.canApply(game, animalEntity) && (priority = mission.priority(game, animalEntity)) > p) {
							p = priority;
							m = myMissionComponent;
						}
					}
				}

				// Reassigns only on a change, so an animal that stays put does not exit and
				// re-enter its mission.
				if (m != mc) {
					giveMission(animalEntity, m);
				}
			}
			
			// Check assignations
			for (AssignationMission mission : assignationMissions) {
				
				boolean empty = true;
				
				Array<Entity> assigneds = mission.getAssigneds();
				// Slots are nulled in place rather than removed, so the slot indices used by
				// assignWorker stay stable.
				for (int i = 0, size = assigneds.size ; i < size ; i++) {
					
					Entity assigned = assigneds.get(i);
					if (assigned != null) {
						StatSet stats = game.stats.getStats(assigned);
						// An occupant with no stats, or one that can no longer be assigned, is
						// dropped. A mission counts as empty only if no slot survives, which
						// includes a mission with no slots at all.
						if (stats == null || !stats.canBeAssigned) {
							assigneds.set(i, null);
						} else {
							empty = false;
						}						
					}
				}
				
				if (empty && mission.sendsEmptyNotification()) {
					game.notification.updateOrSubmitNotification(
							NotificationBuilder.begin(NotificationType.NoAssignation)
							.weight(NotificationWeight.Medium)
							.target(mission.getAssignationCenter())
							.scope(NotificationScope.GlobalTemporary)
							.scope(NotificationScope.LocalPermanent)
							.end());
				}
			}
		}

		// Missions update on every frame, independent of the check period used for choosing them.
		for (Entity e : missions) {
			MissionComponent missionComponent = ComponentMappers.Mission.get(e);
			Mission mission = missionComponent.mission;

			switch (mission.update(game, deltaTime)) {
			case Failed:
			case Succeeded:
				destroyMission(e);
				break;
			default:
				break;
			}

		}
	}
	
	public Mission getCurrentMission(Entity animalEntity) {
		MissionComponent mc = characterMissionsCache.get(animalEntity);
		return mc == null ? null : mc.mission;
	}
	
	public void giveMission(Entity animalEntity, Mission mission) {
		giveMission(animalEntity, publishMission(mission));
	}
	
	public void giveMission(Entity animalEntity, Entity mission) {
		giveMission(animalEntity, ComponentMappers.Mission.get(mission));
	}
	
	/**
	 * Drops any previous mission first, so this path leaves the animal in one mission only. It
	 * then registers the animal in the cache and the component's list before enter adds it to the
	 * mission's own list.
	 */
	public void giveMission(Entity animalEntity, MissionComponent missionComponent) {
		
		MissionComponent previous = characterMissionsCache.get(animalEntity);
		if (previous != null) {
			removeMission(animalEntity, previous, false);
		}
		
		characterMissionsCache.put(animalEntity, missionComponent);
		missionComponent.assignees.add(animalEntity);
		missionComponent.mission.enter(game, animalEntity);
	}
	
	public void removeCurrentMission(Entity animalEntity) {
		MissionComponent mc = characterMissionsCache.get(animalEntity);
		if (mc != null)
			removeMission(animalEntity, mc, false);
	}
	
	public void removeMission(Entity animalEntity, Entity missionEntity, boolean forced) {
		removeMission(animalEntity, ComponentMappers.Mission.get(missionEntity), forced);
	}
	
	/**
	 * Calls exit only when the component still holds a mission, but the component's list and the
	 * cache entry are cleared in every case.
	 */
	public void removeMission(Entity animalEntity, MissionComponent mc, boolean forced) {
		Mission mission = mc.mission;
		if (mission != null) {
			mission.exit(game, animalEntity, forced);
		}
		mc.assignees.removeValue(animalEntity, true);
		characterMissionsCache.remove(animalEntity);
	}
	
	public Entity publishMission(Mission m) {
		return factory.createMission(m);
	}
	
	public void destroyMission(Entity e) {
		MissionComponent mc = ComponentMappers.Mission.get(e);
		Mission mission = mc.mission;
		
		Array<Entity> assignees = mission.assignees;
		// Walks backward because the base Mission.exit removes the animal from this same array.
		// forced is true so the mission can tell a teardown from a normal leave.
		for (int i = assignees.size - 1 ; i >= 0 ; i--) {
			removeMission(assignees.get(i), mc, true);
		}
		
		game.removeEntity(e);
	}
	
	/**
	 * Assumes the entity holds an AssignationMission; the cast fails otherwise.
	 */
	public Array<Entity> getAssigneds(Entity assignationEntity) {
		return ((AssignationMission) ComponentMappers.Mission.get(assignationEntity).mission).getAssigneds();
	}
	
	/**
	 * Linear scan that returns the first mission whose slots hold the entity by identity, or null
	 * if none does.
	 */
	public AssignationMission getAssignationMission(Entity assigned) {
		for (AssignationMission mission : assignationMissions) {
			if (mission.getAssigneds().contains(assigned, true)) {
				return mission;
			}
		}
		return null;
	}
	
	/**
	 * Identity search over mission entities; returns null when no entity holds this mission.
	 */
	public Entity findMissionEntity(AssignationMission mission) {
		for (Entity entity : missions) {
			if (ComponentMappers.Mission.get(entity).mission == mission) {
				return entity;
			}
		}
		return null;
	}
	
	public Entity findMissionEntity(Mission mission) {
		for (Entity entity : missions) {
			if (ComponentMappers.Mission.get(entity).mission == mission) {
				return entity;
			}
		}
		return null;
	}

	/**
	 * Nulls every slot of that assignation, not only the one holding this entity; mission
	 * membership is left unchanged.
	 */
	public void clearAssignations(Entity assigned) {
		AssignationComponent assignationComponent = ComponentMappers.Assignation.get(assigned);
		if (assignationComponent != null) {
			
			// Get assigneds
			Array<Entity> assigneds = getAssigneds(assignationComponent.assignation);
			
			// Remove assigned
			for (int i = 0, size = assigneds.size; i < size; i++) {
				assigneds.set(i, null);
			}
		}
	}
	
	/**
	 * Order matters here. The old occupant leaves the mission, the character is cleared from the
	 * slot it held in the assignation named in its stats, then it takes this slot and joins
	 * through giveMission, which also drops its previous mission. Passing null only frees the
	 * slot.
	 */
	public void assignWorker(Entity assignationEntity, Entity character, int index) {
		// Get worker
		Array<Entity> assigneds = getAssigneds(assignationEntity);
		Entity currentAssigned = assigneds.get(index);
		
		if (currentAssigned != character) {
			
			// Free current assigned
			if (currentAssigned != null) {
				removeMission(currentAssigned, assignationEntity, false);
			}
			
			// Unassign assignee
			unassignWorker(character);
			
			// Assign assigned
			assigneds.set(index, character);
			
			// Register mission to assigned
			if (character != null) {
				giveMission(character, assignationEntity);
			}
		}
	}
	
	public void unassignWorker(Entity assigned) {
		if (assigned != null) {
			// Get assignation
			Entity assignation = game.stats.getStats(assigned).assignation;
			if (assignation != null) {
				
				// Get assigneds
				Array<Entity> assigneds = getAssigneds(assignation);
				
				// Remove worker
				int index = assigneds.indexOf(assigned, true);
				if (index >= 0) {
					assigneds.set(index, null);
				}
			}
		}
	}
	
	/**
	 * Returns the first mission that is an instance of the given type, in family order, or null if
	 * there is none.
	 */
	public <T> T findMissionOfType(Class<T> type) {
		for (Entity e : missions) {
			Mission m = ComponentMappers.Mission.get(e).mission;
			if (type.isAssignableFrom(m.getClass())) {
				return type.cast(m);
			}
		}
		return null;
	}
	
	public <T> boolean destroyFirstMissionOfType(Class<T> type) {
		for (Entity e : missions) {
			// During the engine's update a destroyed mission stays in the family until it ends
			if (!e.isScheduledForRemoval() && type.isAssignableFrom(ComponentMappers.Mission.get(e).mission.getClass())) {
				destroyMission(e);
				return true;
			}
		}
		return false;
	}
}
