package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.construction.BuildingComponent;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.stance.StanceBuilder;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.stats.StatisticsComponent;
import net.prideno.sacrifices.game.stats.StatsSystem;

/**
 * Abstract mission for idle tasks not in the open.
 *
 */
public abstract class DoNothingSomewhere extends TaskMission {

	private StatisticsComponent statistics;

	// There's something in there, send them here
	private final Entity somewhereEntity;

	// Entities occupying each place around the building
	private final Array<Entity> people; // Each entry matches a workplace index

	// Indices of currently free places
	private final IntArray freeSpace;

	/**
	 * people starts as maxAssignees nulls and freeSpace holds every slot index once, e.g. 0, 1 and
	 * 2 in shuffled order for 3.
	 */
	public DoNothingSomewhere(Entity somewhereEntity, int maxAssignees) {
		super(maxAssignees);

		this.somewhereEntity = somewhereEntity;

		this.people = new Array<Entity>(maxAssignees);
		this.freeSpace = new IntArray(maxAssignees);

		for (int i = 0; i < maxAssignees; i++) {
			people.add(null);
			freeSpace.add(i);
		}

		// Wiggle free places
		freeSpace.shuffle();
	}

	@Override
	public float priority(GameWorld world, Entity entity) {
		// Lower than DoNothing
		return 0;
	}

	@Override
	public boolean canApply(GameWorld world, Entity entity) {
		// Children can't do this
		if (ComponentMappers.Child.has(entity)) {
			return false;
		}

		// A destroyed building can't be indoor anymore
		BuildingComponent b = ComponentMappers.Building.get(somewhereEntity);
		return b != null && !b.disabled;
	}

	@Override
	public void enter(GameWorld world, Entity entity) {
		// Get first free place
		int index = freeSpace.pop();

		// Wiggle free places if 2 or more available
		if (freeSpace.size > 1) {
			freeSpace.shuffle();
		}

		// Assign place to entity
		people.set(index, entity);

		// Let task proceed
		super.enter(world, entity);
	}
	@Override
	public void exit(GameWorld world, Entity entity, boolean force) {
		// A forced exit does not release the place: the entity stays in people and its index does
		// not return to freeSpace.
		if (!force) {
			// Get index of this entity in the users array
			int index = people.indexOf(entity, true);

			// Free this index
			freeSpace.add(index);

			// Wiggle free places if 2 or more available
			if (freeSpace.size > 1) {
				freeSpace.shuffle();
			}

			// Remove entity from users list
			people.set(index, null);
		}

		// Let task finish its business
		super.exit(world, entity, force);
	}

	@Override
	protected Task createTask(GameWorld world, Entity entity) {
		Entity centerEntity = somewhereEntity;

		// Get building component
		BuildingComponent b = ComponentMappers.Building.get(centerEntity);

		if (b == null) {
			// Special case : building was probably destroyed
			SacrificesGame.logDebug("No building found for "+this+", waiting");
			return Tasks.waitSome(world, entity, this, 1f);
		}

		ObjectMap<String, Vector3> positioning = b.positioning;

		// Acquire user index in the building
		int index = getWorkplaceIndex(people.indexOf(entity, true));

		final Vector3 entryPoint = positioning.get("Entry_loc" + index);
		final Vector3 workPlace = positioning.get("Work_loc" + index);

		// A building without the named points makes the entity wait 1 and try again.
		if (entryPoint == null || workPlace == null) {
			// Special case : building has no such workplace
			SacrificesGame.logDebug("No workplace point found for "+this+", waiting");
			return Tasks.waitSome(world, entity, this, 1f);
		}

		// Workplace position is (x,y), facing the direction given by z
		final float cellX = workPlace.x;
		final float cellY = workPlace.y;

		// Go to entry point, head to work place and stay there
		return Tasks.sequence()
			.then(Tasks.stance(entity, Stances.walk(world)))
			.then(Tasks.go(world, entity, entryPoint.x, entryPoint.y, 0.2f))
			.then(Tasks.goNoCollision(entity, cellX, cellY, 0.2f))
			.then(Tasks.teleportTo(entity, cellX, cellY))
			.then(Tasks.face(entity, workPlace.z))
			.then(Tasks.stance(entity, stanceBuilder(world, entity, index)));
	}

	/**
	 * Get the workplace index for the given current workplace index.
	 *
	 * @param currentIndex The current workplace index for this agent
	 * @return The actual workplace index
	 */
	public int getWorkplaceIndex(int currentIndex) {
		// default
		return 1 + currentIndex;
	}

	@Override
	public MissionStatus update(GameWorld world, float delta) {
		if (statistics == null) {
			statistics = world.statistics.getStatistics();
		}

		super.update(world, delta);
		// Same inactivity count as DoNothing, one unit per assignee per second.
		statistics.inactivity += (assignees.size * delta);

		// Never ends on its own.
		return MissionStatus.Ongoing;
	}

	@Override
	public String toString() {
		String s = "DoNothingSomewhere[" + assignees.size;
		// Capacities of 100 or more are left out, e.g. "DoNothingSomewhere[2/4]" versus
		// "DoNothingSomewhere[2]".
		if (maxAssignees < 100) {
			s += ("/" + maxAssignees);
		}
		s += ("]");
		s += (" ("+StatsSystem.getName(somewhereEntity)+") ");
		s += (freeSpace);
		return s;
	}
	@Override
	public String translationKey() {
		return "donothingsomewhere";
	}

	/**
	 * index is the workplace index from getWorkplaceIndex, not the slot in people.
	 */
	public abstract StanceBuilder stanceBuilder(GameWorld world, Entity entity, int index);
}
