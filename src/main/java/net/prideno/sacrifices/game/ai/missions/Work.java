/*
 * Runs a production building's workforce: a fixed set of official worker slots plus room for one
 * extra, non-official idle worker. The mission state decides what officials do: walk out to the
 * nearest exit, come to their numbered spot inside and process resources (dropping carried goods
 * first), or stand waiting at the spot. When the state allows idles, one non-official actor at a
 * time hauls product from the building to the closest warehouse, or a forum if no warehouse is
 * found, and then removes itself from the mission. Every task is a Sequence built from Tasks
 * steps, and any missing building, point or component turns into a logged one-second wait. The
 * mission fails when the center loses its building component, and Definition saves it as hidden
 * ids.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Predicate;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.FamilyPredicate;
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
import net.prideno.sacrifices.game.physics.PhysicsSystem;
import net.prideno.sacrifices.game.physics.SteerableComponent;
import net.prideno.sacrifices.game.production.ProductionComponent;
import net.prideno.sacrifices.game.stats.StatSet;

public class Work extends TaskMission implements AssignationMission, PersistentMission {

	/**
	 * Each type fixes its official slot count; all four currently allow 3.
	 */
	public enum Type {
		Food(3), Herbs(3), Wood(3), Stone(3);

		final int maxWorkers;
		
		Type(int maxWorkers) {
			this.maxWorkers = maxWorkers;
		}
	}

	/**
	 * allowIdles tells whether a non-official hauler may join; only WorkOutside shuts it out.
	 */
	public enum State {
		WorkOutside(false), WorkInside(true), Wait(true);

		final boolean allowIdles;
		
		State(boolean allowIdles) {
			this.allowIdles = allowIdles;
		}
	}

	private final Type type;
	private final Entity productionCenter;
	
	private final Predicate<Entity> warehousePredicate = new FamilyPredicate(Families.Warehouse);
	private final Predicate<Entity> storagePredicate = new FamilyPredicate(Families.Forum);

	/**
	 * Official slots in fixed order, null when empty; a worker's index plus one chooses its
	 * "Entry_locN"/"Work_locN" points.
	 */
	private final Array<Entity> officialWorkers = new Array<Entity>();
	
	/**
	 * Exit point computed once from the first actor that needs it and then shared by every worker.
	 */
	private Vector2 exitPoint;
	
	private State state;
	
	/**
	 * The single non-official hauler currently holding the extra assignee place, or null.
	 */
	private Entity idleWorker = null;
	
	public Work(Type type, Entity productionCenter) {
		// One assignee more than the official slots: with 3 workers the base allows 4, the extra
		// being the idle hauler.
		super(type.maxWorkers + 1);
		
		this.type = type;
		this.productionCenter = productionCenter;
		
		for (int t = 0; t < type.maxWorkers; t++) {
			this.officialWorkers.add(null);
		}
		
		this.state = State.WorkOutside;
	}

	public Type getType() {
		return type;
	}

	public State getState() {
		return state;
	}

	@Override
	public Array<Entity> getAssigneds() {
		return officialWorkers;
	}

	@Override
	public Entity getAssignationCenter() {
		return productionCenter;
	}

	@Override
	public boolean sendsEmptyNotification() {
		return true;
	}

	/**
	 * Null when nobody is assigned. A negative production time is passed through unchanged;
	 * otherwise the result is time left in the current cycle, e.g. time 23 with a cycle of 10
	 * gives 23 % 10 = 3 elapsed and 7 remaining.
	 */
	@Override
	public Float getTimeRemaining(Entity actor) {
		Float result = null;
		
		if (assignees.size != 0) {

			final ProductionComponent pc = ComponentMappers.Production.get(productionCenter);
			final float time = pc.time;
	
			if (time < 0) {
				result = time;
			}
			else {
				final float cycleTime = pc.type.cycleTime();
				final float timeInCycle = time % cycleTime;
				result = cycleTime - timeInCycle;
			}
			
		}
		
		return result;
	}
	
	/**
	 * Changing state rebuilds the task of every official worker so they switch behaviour at once;
	 * the idle hauler keeps its current task.
	 */
	public void setState(GameWorld world, State newState) {
		if (state != newState) {
			state = newState;
			
			// Refresh all
			for (Entity worker : officialWorkers) {
				if (worker != null) {
					refreshTask(world, worker);
				}
			}
		}
	}

	/**
	 * Officials strongly prefer their own mission (2000); outsiders see it at a low priority (5).
	 */
	@Override
	public float priority(GameWorld world, Entity actor) {
		return officialWorkers.contains(actor, true) ? 2000f : 5f;
	}

	/**
	 * Checks run in order: no center or a missing or disabled building rejects everyone, children
	 * are always rejected, officials are then accepted, and outsiders are accepted only if the
	 * state allows idles and the idle place is free or already theirs.
	 */
	@Override
	public boolean canApply(GameWorld world, Entity actor) {
		if (productionCenter == null) {
			return false;
		}
		
		BuildingComponent bc = ComponentMappers.Building.get(productionCenter);
		if (bc == null || bc.disabled) {
			return false;
		}
		
		if (ComponentMappers.Child.has(actor)) {
			// only adults can work
			return false;
		}
		
		boolean official = officialWorkers.contains(actor, true);
		if (official) {
			return true;
		}
		
		if (!state.allowIdles) {
			return false;
		}
		
		// Means entity not official
		return idleWorker == null || idleWorker == actor;
	}
	
	/**
	 * Any non-official actor entering takes the idle place, which canApply then keeps closed to
	 * other outsiders.
	 */
	@Override
	public void enter(GameWorld world, Entity actor) {
		super.enter(world, actor);
		
		boolean official = officialWorkers.contains(actor, true);
		if (!official) {
			// Idle worker found
			idleWorker = actor;
		}
	}

	/**
	 * Frees the idle place only when the leaving actor is the one holding it.
	 */
	@Override
	public void exit(GameWorld world, Entity actor, boolean completed) {
		super.exit(world, actor, completed);
		
		if (!officialWorkers.contains(actor, true) && idleWorker == actor) {
			idleWorker = null;
		}
	}

	@Override
	protected Task createTask(GameWorld world, Entity actor) {
		return officialWorkers.contains(actor, true) ? createWorkerTask(world, actor) : createIdleTask(world, actor);
	}
	
	private Task createWorkerTask(GameWorld world, Entity actor) {
		switch (state) {
			case WorkInside:
				return comeWorkInside(world, actor);
			case WorkOutside:
				// Stone work has no outside phase, so Stone workers come inside even in
				// WorkOutside.
				return type == Type.Stone ? comeWorkInside(world, actor) : walkOutside(world, actor);
			case Wait:
				return justWait(world, actor);
			default:
				return justWait(world, actor);
		}
	}
	
	/**
	 * An idle actor that entered before the state changed just waits while idles are not allowed.
	 */
	private Task createIdleTask(GameWorld world, Entity actor) {
		
		if (state.allowIdles) {
			return bringStuffToWarehouse(world, actor);
		}
		else {
			return Tasks.waitSome(world, actor, this, 1f);
		}
		
	}
	
	private Task walkOutside(GameWorld world, Entity actor) {
		
		final Sequence seq;

		StatSet stats = world.stats.getStats(actor);
		// Workers without stats, or unable to work, go to their inside spot instead of walking
		// out.
		if (stats == null || !stats.canWork) {
			return comeWorkInside(world, actor);
		}
		
		Vector2 worldExitPoint = exitPoint(world, actor);
		if (worldExitPoint == null) {
			SacrificesGame.logError("Invalid exit point for " + this + ", waiting");
			return Tasks.waitSome(world, actor, this, 1f);
		}
		
		// A random arrival tolerance between 0.2 and 1 makes workers stop at slightly different
		// places around the exit.
		seq = Tasks.sequence()
				.then(Tasks.stance(actor, Stances.walk(world)))
				.then(Tasks.go(world, actor, worldExitPoint, MathUtils.random(0.2f, 1f)))
				.then(Tasks.stance(actor, Stances.idle()));
		
		return seq;
	}
	
	/**
	 * Places an official worker at its numbered spot inside. A non-Stone worker marked as outside
	 * first carries its resource to the shared "Carry_loc5" point and stores it, then walks to its
	 * own spot and takes a processing stance, or an unable-to-work stance if it cannot work.
	 */
	private Task comeWorkInside(GameWorld world, Entity actor) {
		// Shorten
		final Type type = this.type;
		final Entity productionCenter = this.productionCenter;
		final Array<Entity> officialWorkers = this.officialWorkers;
		
		BuildingComponent bc = ComponentMappers.Building.get(productionCenter);
		if (bc == null) {
			SacrificesGame.logError("No building found for " + this + ", waiting");
			return Tasks.waitSome(world, actor, this, 1f);
		}
		
		ObjectMap<String, Vector3> positioning = bc.positioning;
		int index = officialWorkers.indexOf(actor, true) + 1;
		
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
		StatSet actorStats = world.stats.getStats(actor);
		Sequence seq = Tasks.sequence();
		
		if (actorStats != null) {
			boolean outside = actorStats.outside;
			
			// Stone never triggers the drop-off, matching that Stone workers never go outside.
			if (type != Type.Stone && outside) {
				
				Vector3 carryGatherPoint = positioning.get("Entry_loc5");
				Vector3 carryPoint = positioning.get("Carry_loc5");

				if (carryGatherPoint != null && carryPoint != null) {
					seq.add(Tasks.stance(actor, Stances.carryResource(type, false)));
					seq.add(Tasks.go(world, actor, carryGatherPoint.x, carryGatherPoint.y, 0.2f));
					final float carryPointX = carryPoint.x;
					final float carryPointY = carryPoint.y;
					seq.add(Tasks.goNoCollision(actor, carryPointX, carryPointY, 0.2f));
					seq.add(Tasks.teleportTo(actor, carryPointX, carryPointY));
					seq.add(Tasks.face(actor, carryPoint.z));
					seq.add(Tasks.stance(actor, Stances.storeResource(type, false)));
				}
				else {
					// Without drop points the carry steps are skipped, but the worker still goes
					// on to its work spot.
					SacrificesGame.logError("No drop point found for " + this + ", waiting");
				}
				
			}
		}
		
		final float workPointX = workPoint.x;
		final float workPointY = workPoint.y;
		// Squared distance against 0.2 squared (0.04), matching the 0.2 arrival tolerance, so an
		// actor already on its spot is not walked there again.
		if (actorPosition.dst2(workPointX, workPointY) > 0.040000003f) {
			seq.add(Tasks.stance(actor, Stances.walk(world)));
			seq.add(Tasks.go(world, actor, entryPoint.x, entryPoint.y, 0.2f));
			seq.add(Tasks.goNoCollision(actor, workPointX, workPointY, 0.2f));
		}
		
		seq.add(Tasks.teleportTo(actor, workPointX, workPointY));
		seq.add(Tasks.face(actor, workPoint.z));
		// Stats are checked again here because the drop-off branch may have been skipped for an
		// actor with no stats.
		seq.add(Tasks.stance(actor, actorStats != null && actorStats.canWork ? Stances.processResource(world, actor, type, index) : Stances.unableToWork(index)));
		
		return seq;
	}
	
	/**
	 * Unlike the other builders, missing points or a missing steerable do not become a wait task:
	 * the movement steps are left out and the worker still gets the wait-for-work stance where it
	 * stands.
	 */
	private Task justWait(GameWorld world, Entity actor) {
		// Shorten
		final Entity productionCenter = this.productionCenter;
		final Array<Entity> officialWorkers = this.officialWorkers;
		
		BuildingComponent bc = ComponentMappers.Building.get(productionCenter);
		if (bc == null) {
			SacrificesGame.logError("No building found for " + this + ", waiting");
			return Tasks.waitSome(world, actor, this, 1f);
		}
		
		ObjectMap<String, Vector3> positioning = bc.positioning;
		int index = officialWorkers.indexOf(actor, true) + 1;
		
		Vector3 entryPoint = positioning.get("Entry_loc" + index);
		Vector3 workPoint = positioning.get("Work_loc" + index);
		
		Sequence seq = Tasks.sequence();
		
		if (entryPoint != null && workPoint != null) {
		
			final float workPointX = workPoint.x;
			final float workPointY = workPoint.y;
			
			SteerableComponent actorPos = ComponentMappers.Steerable.get(actor);
			Vector2 actorPosition = actorPos == null ? null : actorPos.steerable.getPosition();
			
			// With no steerable the walk is skipped, but the teleport and facing below still place
			// the actor on the spot.
			if (actorPosition != null && actorPosition.dst2(workPointX, workPointY) > 0.040000003f) {
				seq.add(Tasks.stance(actor, Stances.walk(world)));
				seq.add(Tasks.go(world, actor, entryPoint.x, entryPoint.y, 0.2f));
				seq.add(Tasks.goNoCollision(actor, workPointX, workPointY, 0.2f));
			}
			seq.add(Tasks.teleportTo(actor, workPointX, workPointY));
			seq.add(Tasks.face(actor, workPoint.z));
			
		}
		
		// Stay still
		seq.add(Tasks.stance(actor, Stances.waitForWork()));
		
		return seq;
	}
	
	/**
	 * Builds the idle hauler's round trip: take product at the building's "Carry_loc4" point,
	 * carry it to the type's drop point at the nearest warehouse, store it, then release the
	 * hauler from this mission.
	 */
	private Task bringStuffToWarehouse(final GameWorld game, Entity actor) {
		
		final Sequence seq;

		// Shorten
		final Type type = this.type;
		final Entity productionCenter = this.productionCenter;

		BuildingComponent bc = ComponentMappers.Building.get(productionCenter);
		if (bc == null) {
			SacrificesGame.logError("No building found for " + this + ", waiting");
			return Tasks.waitSome(game, actor, this, 1f);
		}
		
		// Find a building to transfer resources
		Entity closestWarehouse = findClosestWarehouse(game.physics, productionCenter);
		if (closestWarehouse == null) {
			SacrificesGame.logError("No warehouse found for " + this + ", waiting");
			return Tasks.waitSome(game, actor, this, 1f);
		}

		// First go to producing center
		ObjectMap<String, Vector3> positioning = bc.positioning;
		
		// Slot 4 is the pickup point for the hauler, separate from official slots 1 to 3.
		Vector3 workEntry = positioning.get("Entry_loc4");
		Vector3 workLocation = positioning.get("Carry_loc4");
		if (workEntry == null || workLocation == null) {
			SacrificesGame.logError("No workplace found for " + this + ", waiting");
			return Tasks.waitSome(game, actor, this, 1f);
		}
		
		// bc and positioning are reused from here on for the warehouse, not the production
		// building.
		bc = ComponentMappers.Building.get(closestWarehouse);
		if (bc == null) {
			SacrificesGame.logError("Invalid warehouse for " + this + ", waiting");
			return Tasks.waitSome(game, actor, this, 1f);
		}
		
		positioning = bc.positioning;
		
		// Determine the right spot to drop things
		String workEntryPointLabel;
		String workPointLabel;
		
		// Wood drops at warehouse point 1, Stone at point 3, and Food and Herbs share point 2.
		switch (type) {
			case Wood:
				workEntryPointLabel = "Entry_loc1";
				workPointLabel = "Carry_loc1";
				break;
			case Stone:
				workEntryPointLabel = "Entry_loc3";
				workPointLabel = "Carry_loc3";
				break;
			default:
				workEntryPointLabel = "Entry_loc2";
				workPointLabel = "Carry_loc2";
				break;
		}
		
		Vector3 dropEntry = positioning.get(workEntryPointLabel);
		Vector3 dropPoint = positioning.get(workPointLabel);
		if (dropEntry == null || dropPoint == null) {
			SacrificesGame.logError("No warehouse drop point found for " + this + ", waiting");
			return Tasks.waitSome(game, actor, this, 1f);
		}
		
		seq = Tasks.sequence();
		
		// Walk to production center entry
		seq.add(Tasks.stance(actor, Stances.walk(game)));
		seq.add(Tasks.go(game, actor, workEntry.x, workEntry.y, 0.2f));
		
		// Walk to load point and pick up
		final float workPointX = workLocation.x;
		final float workPointY = workLocation.y;
		seq.add(Tasks.goNoCollision(actor, workPointX, workPointY, 0.2f));
		seq.add(Tasks.teleportTo(actor, workPointX, workPointY));
		seq.add(Tasks.face(actor, workLocation.z));
		
		seq.add(Tasks.stance(actor, Stances.takeResource(type, true)));
		
		// Now walk to dropping point
		final float dropPointX = dropPoint.x;
		final float dropPointY = dropPoint.y;
		final float dropEntryX = dropEntry.x;
		final float dropEntryY = dropEntry.y;
		
		seq.add(Tasks.stance(actor, Stances.carryResource(type, true)));
		seq.add(Tasks.go(game, actor, dropEntryX, dropEntryY, 0.2f));
		seq.add(Tasks.goNoCollision(actor, dropPointX, dropPointY, 0.2f));
		
		// Store resource
		seq.add(Tasks.stance(actor, Stances.storeResource(type, true)));
		
		// Stay idle
		seq.add(Tasks.stance(actor, Stances.idle()));
		
		// Release the idle worker from this mission once done
		seq.add(Tasks.exec(new Runnable() {
			
			@Override
			public void run() {
				
				// Releases whoever holds the idle place when this step runs, so the hauler leaves
				// the mission and the place opens for the next outsider.
				if (idleWorker != null) {
					game.mission.removeCurrentMission(idleWorker);
					idleWorker = null;
				}
				
			}
			
		}));
		
		return seq;
	}
	
	/**
	 * Searches from the production center, not from the worker, trying the warehouse family first
	 * and falling back to the forum family; null when neither is found.
	 */
	private Entity findClosestWarehouse(PhysicsSystem physics, Entity actor) {
		Entity closestWarehouse = physics.findClosestEntity(actor, warehousePredicate);
		return closestWarehouse != null ? closestWarehouse : physics.findClosestEntity(actor, storagePredicate);
	}
	
	/**
	 * Failure depends only on the building component; otherwise the base update runs and Ongoing
	 * is reported.
	 */
	@Override
	public MissionStatus update(GameWorld world, float elapsed) {
		
		if (productionCenter == null || !ComponentMappers.Building.has(productionCenter)) {
			return MissionStatus.Failed;
		}
		
		super.update(world, elapsed);
		
		return MissionStatus.Ongoing;
	}
	
	/**
	 * If the first actor has no steerable, nothing is cached and the next call tries again with
	 * its actor.
	 */
	private Vector2 exitPoint(GameWorld world, Entity actor) {
		if (this.exitPoint == null) {
			SteerableComponent steerable = ComponentMappers.Steerable.get(actor);
			if (steerable != null) {
				this.exitPoint = world.physics.getClosestExit(steerable.steerable.getPosition());
			}
		}
		return exitPoint;
	}
	
	/**
	 * Appends type and state, e.g. " (Wood) (WorkOutside)", so log messages name the mission's
	 * kind and phase.
	 */
	@Override
	public String toString() {
		Type t = type;
		
		String base = super.toString();
		if (t != null) {
			base += " (" + t + ")";
		}
		return base + " (" + state + ")";
	}
	
	@Override
	public MissionDefinition toDefinition(EntityHider hider) {
		return new Definition(this, hider);
	}
	
	@Override
	public String translationKey() {
		return "work";
	}
	
	/**
	 * Saved form: center id, type, state and official slot ids in order; the idle worker and
	 * cached exit point are not saved, so a rebuilt mission starts without them.
	 */
	public static class Definition extends TaskMissionDefinition {
		
		public int productionCenterId;
		public Type type;
		public Array<Integer> officialWorkerIds;
		public State state;
		
		public Definition() {
			
		}
		
		public Definition(Work mission, EntityHider hider) {
			super(mission);
			this.productionCenterId = hider.hide(mission.productionCenter);
			this.type = mission.type;
			
			this.officialWorkerIds = new Array<Integer>();
			for (Entity worker : mission.officialWorkers) {
				this.officialWorkerIds.add(hider.hide(worker));
			}
			
			this.state = mission.state;
		}
		
		@Override
		public Mission build(EntitySeeker seeker) {
			Work mission = new Work(this.type, seeker.seek(this.productionCenterId));
			
			mission.officialWorkers.clear();
			// Reads exactly type.maxWorkers ids in saved order, so each worker gets back its slot
			// and its numbered points; the saved list needs at least that many entries.
			for (int i = 0, count = type.maxWorkers; i < count; i++) {
				mission.officialWorkers.add(seeker.seek(officialWorkerIds.get(i)));
			}
			
			mission.state = this.state;
			
			return mission;
		}
		
	}
	
}
