/*
 * Carries a dead entity's body away in three stages (TakeStretcher, TakeBody, Walk) held in the
 * state field. update advances the stage and createTask reads it. A stage advances only when the
 * superclass update reports Succeeded while assignees.size is 2; refreshAllTasks then rebuilds
 * every assignee's task for the new stage. The deceased itself can be an assignee: it freezes
 * until Walk and then plays a grabbed stance. A state of null means the collection is finished, or
 * that it failed because the body came back to life.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Predicate;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.FamilyPredicate;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.construction.BuildingComponent;
import net.prideno.sacrifices.game.health.DeathSystem;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.Sequence;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.mission.task.TaskStatus;
import net.prideno.sacrifices.game.physics.SteerableBase;
import net.prideno.sacrifices.game.physics.SteerableComponent;
import net.prideno.sacrifices.game.rendering.SpriterComponent;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

public class CollectBody extends TaskMission {

	public final Entity deceased;
	
	/**
	 * The DeathSystem is cached at construction and used in update to test, transient-mark and
	 * remove the body.
	 */
	private final DeathSystem death;

	/**
	 * A null state means nothing is left to do: both createTask and update treat it as finished.
	 */
	private CollectionState state = CollectionState.TakeStretcher;
	
	/**
	 * Used both when fetching the stretcher and when choosing where to drop the body.
	 */
	private final Predicate<Entity> graveyardPredicate = new FamilyPredicate(Families.Graveyard);
	
	public CollectBody(GameWorld gameWorld, Entity deceased) {
		super(2);
		this.deceased = deceased;
		this.death = gameWorld.death;
	}
	
	@Override
	public boolean canApply(GameWorld gameWorld, Entity entity) {
		// Any non-child entity passes, including the deceased itself.
		return !Families.Child.matches(entity);
	}
	
	@Override
	public float priority(GameWorld gameWorld, Entity entity) {
		// The deceased gets 99000, far above the 450 given to every other entity, so that it takes
		// this mission and its tasks can control the body.
		if (entity == deceased)
			return 99000;
		
		return 450;
	}
	
	@Override
	public void enter(GameWorld gameWorld, Entity agent) {
		
		super.enter(gameWorld, agent);
	}
	
	@Override
	public void exit(GameWorld gameWorld, Entity agent, boolean completed) {

		// Only a carrier leaving without completing resets the stage to TakeStretcher; the
		// deceased's exit, or an exit after the mission is over (state null), keeps the current
		// stage.
		if (!completed &&
				state != null && 
				agent != deceased) {
			// Exiting unsuccessfully, start over from the stretcher and refresh assignees tasks
			state = CollectionState.TakeStretcher;
			refreshAllTasks(gameWorld);
		}
		
		super.exit(gameWorld, agent, completed);
	}
	
	@Override
	protected Task createTask(final GameWorld gameWorld, final Entity assignee) {
		Task task;
		
		SpriterComponent spriter = ComponentMappers.Spriter.get(assignee);
		if (spriter == null) {
			SacrificesGame.logDebug("Invalid entity for " + this + ", waiting");
			task = Tasks.waitSome(gameWorld, assignee, this, 1);
		} else {
			SpriterPlayer player = spriter.player;
			if (player == null) {
				task = Tasks.waitSome(gameWorld, assignee, this, 1);
			} else {
				String name = player.getCurrentAnimation().name;
				// The grabbing side follows the current animation: a name ending in "2" selects
				// the second hand for the grab and grabbed stances.
				final boolean secondHand = name.endsWith("2");

				if (assignee == deceased) {
					// Until Walk, the body is frozen with TaskStatus.Success, so it does not hold
					// back the stage's success; during Walk it plays the grabbed stance on the
					// matching hand.
					if (state == CollectionState.Walk) {
						task = Tasks.stance(assignee, Stances.grabbed(secondHand));
					} else {
						task = Tasks.freeze(assignee, TaskStatus.Success);
					}
				} else if (state == null) {
					// After the collection is finished, carriers just idle.
					task = Tasks.stance(assignee, Stances.idle());
				} else {
					SteerableComponent steerable = ComponentMappers.Steerable.get(assignee);
					if (steerable == null) {
						SacrificesGame.logDebug("Invalid entity for " + this + ", waiting");
						task = Tasks.waitSome(gameWorld, assignee, this, 1);
					} else {
						Vector3 location = null;
						switch (state) {
						case TakeBody:
							SteerableComponent steerableDeceased = ComponentMappers.Steerable.get(deceased);
							if (steerableDeceased == null) {
								SacrificesGame.logDebug("Invalid deceased for " + this + ", waiting");
								task = Tasks.waitSome(gameWorld, assignee, this, 1);
								break;
							}

							SteerableBase steerableB = steerableDeceased.steerable;
							
							float xOffset = 0.1f;
							// The carrier stands 0.1 to the side of the body. The sign flips when
							// secondHand equals facing positive X: with secondHand true and scaleX
							// 1 the offset is -0.1, with secondHand false and scaleX 1 it is +0.1,
							// and with both false it is -0.1.
							if (secondHand == (player.getScaleX() > 0))
								xOffset = -xOffset;
							
							Vector2 spot = steerableB.getPosition();
							
							Sequence t = Tasks.sequence();

							t.then(Tasks.stance(assignee, Stances.dragEmpty()));
							
							// The carrier approaches the offset point with 0.45 as the last
							// argument, then faces the deceased and returns to idle.
							t.then(Tasks.go(gameWorld, assignee, spot.x + xOffset, spot.y, 0.45f));

							t.then(Tasks.face(assignee, deceased));

							t.then(Tasks.stance(assignee, Stances.idle()));
							
							task = t;
							break;
						case Walk:
							
							// Bodies carrying an Enemy component skip the graveyard lookup and are
							// always dumped at an exit.
							if (!ComponentMappers.Enemy.has(deceased)) {
								Entity closest = gameWorld.physics.findClosestEntity(assignee, graveyardPredicate);
								if (closest != null) {
									BuildingComponent buildingComponent = ComponentMappers.Building.get(closest);
									ObjectMap<String, Vector3> positioning = buildingComponent.positioning;
									
									// Work_loc2 of the closest graveyard is where the body is
									// thrown; its z value is used as the facing.
									location = positioning.get("Work_loc2"); // Graveyard point
								}								
							}
							
							// The closest exit is computed in every case, because the body is
							// teleported there even when a graveyard spot exists.
							Vector2 point = gameWorld.physics.getClosestExit(steerable.steerable.getPosition());

							float x, y, r;
							if (location == null) {
								// Taking closest exit for dump
								x = point.x;
								y = point.y;
								r = 0;

								SacrificesGame.logDebug("No valid location found for " + this + ", taking closest exit for dump");
							} else {
								x = location.x;
								y = location.y;
								r = location.z;
							}
							
							Sequence sequence = Tasks.sequence();
							
							// Grab body
							sequence.then(Tasks.stance(assignee, Stances.grab(secondHand)));
							sequence.then(Tasks.stance(assignee, Stances.drag()));
							
							// Disappear
							sequence.then(Tasks.teleportTo(deceased, point)); // At closest exit
							
							// Without a graveyard spot, the carrier simply walks to the exit and
							// the sequence ends there; otherwise it moves, is placed exactly on
							// the spot, turns to r and plays the throw.
							if (location == null) {
								sequence.then(Tasks.go(gameWorld, assignee, x, y, 1));
							} else {
								// Go to spot
								sequence.then(Tasks.go(gameWorld, assignee, x, y, 0.1f));
								
								// Teleport
								sequence.then(Tasks.teleportTo(assignee, x, y));

								// Orient and throw
								sequence.then(Tasks.face(assignee, r))
									.then(Tasks.stance(assignee, Stances.throwBody()))
									.then(Tasks.stance(assignee, Stances.stopDrag()))
									.then(Tasks.stance(assignee, Stances.idle()));								
							}
							
							task = sequence;
							break;
						case TakeStretcher:
						default:
							// The default case also covers TakeStretcher, so every carrier fetches
							// a stretcher from the graveyard's Work_loc2, or from the closest exit
							// with facing 0 when there is no graveyard.
							Entity closestGraveyard = gameWorld.physics.findClosestEntity(assignee, graveyardPredicate);

							Vector3 positioning;
							
							if (closestGraveyard == null) {
								// Taking closest exit for stretcher
								positioning = null;
								
								SacrificesGame.logDebug("No graveyard found for " + this + ", taking closest exit for stretcher");
							} else {
								BuildingComponent buildingComponent = ComponentMappers.Building.get(closestGraveyard);
								ObjectMap<String, Vector3> map = buildingComponent.positioning;
								positioning = map.get("Work_loc2"); // Graveyard point
							}
							
							float locX, locY, locR;
		
							if (positioning == null) {
								Vector2 exit = gameWorld.physics.getClosestExit(steerable.steerable.getPosition());
								locX = exit.x;
								locY = exit.y;
								locR = 0;
							} else {
								locX = positioning.x;
								locY = positioning.y;
								locR = positioning.z;
							}
							
							Sequence fetchStretcher = Tasks.sequence();
							
							// Move to location
							fetchStretcher.then(Tasks.stance(assignee, Stances.walk(gameWorld)))
									.then(Tasks.go(gameWorld, assignee, locX, locY, 0.1f));
							
							// Teleport
							fetchStretcher.then(Tasks.teleportTo(assignee, locX, locY));
							
							// Orient and take stretcher
							fetchStretcher.then(Tasks.face(assignee, locR))
								.then(Tasks.stance(assignee, Stances.takeStretcher()));
							
							task = fetchStretcher;
							break;
						}
					}
				}
			}
		}

		return task;
	}

	@Override
	public MissionStatus update(GameWorld gameWorld, float delta) {
		MissionStatus missionStatus;

		// A body that is no longer dead fails the mission and nulls the state, so the later exit
		// calls do not reset it to TakeStretcher.
		if (!death.isDead(deceased)) {
			// The body is not dead
			state = null;
			missionStatus = MissionStatus.Failed;
		} else if (state == null) {
			// Collection is over
			missionStatus = MissionStatus.Ongoing;
		} else {
			// Body is actually dead
			missionStatus = super.update(gameWorld, delta);

			// Each stage reports Ongoing whatever the superclass returned; only a body coming back
			// to life produces Failed.
			switch (state) {
			case TakeStretcher:
				if (missionStatus == MissionStatus.Succeeded) {
					// A stage that succeeds while assignees.size is not 2 does not advance, and is
					// retried as tasks continue.
					if (assignees.size == 2) {
						state = CollectionState.TakeBody;
						refreshAllTasks(gameWorld);
					}
				}
				missionStatus = MissionStatus.Ongoing;
				break;
			case TakeBody:
				if (missionStatus == MissionStatus.Succeeded) {
					if (assignees.size == 2) {
						state = CollectionState.Walk;
						// The body is made transient and unhighlighted before the carry starts, as
						// it is about to leave the world.
						death.makeTransient(deceased);
						gameWorld.highlight.ensureNotHighlighted(deceased);
						refreshAllTasks(gameWorld);
					}
				}
				missionStatus = MissionStatus.Ongoing;
				break;
			case Walk:
				if (missionStatus == MissionStatus.Succeeded) {
					// The body is marked for removal when the Walk stage succeeds, and the null
					// state then idles everyone.
					death.markForRemoval(deceased);
					state = null;
				}
				missionStatus = MissionStatus.Ongoing;
				break;
			default:
				break;
			}
		}

		return missionStatus;
	}

	@Override
	public String toString() {
		// Appends the current stage to the superclass text, for the debug logs above.
		return super.toString() + " (" + state +")";
	}

	@Override
	public String translationKey() {
		return "collectbody";
	}

	/**
	 * Stages in the order update advances them.
	 */
	private static enum CollectionState{
		TakeStretcher,
		TakeBody,
		Walk
	}
}
