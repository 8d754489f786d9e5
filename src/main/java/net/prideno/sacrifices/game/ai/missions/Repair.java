/*
 * Puts up to three non-child workers on a building whose health is below its maximum. Each worker
 * holds one of three numbered slots at the building. enter takes a random free slot, exit frees it
 * on an uncompleted exit, and createTask walks to that slot's Build or Repair location while build
 * work runs in parallel. The Building and Health components are looked up lazily and cached. Stub
 * or upgrading buildings rank higher, and update always returns Ongoing.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.construction.BuildingComponent;
import net.prideno.sacrifices.game.health.HealthComponent;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.ParallelEndingPolicy;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.stats.StatsSystem;

/**
 * A repair mission, to restore building health
 */
public class Repair extends TaskMission {

	/**
	 * Sets the number of slots and is also the value passed to super.
	 */
	private static final int CAPACITY = 3;

	protected final Entity building;

	/**
	 * Indexed by slot number, holding the worker in that slot or null when the slot is free.
	 */
	private final Array<Entity> people;
	/**
	 * Free slot indices kept in shuffled order, so pop returns a random free slot.
	 */
	private final IntArray freeSpace;

	// Keep a hard pointer on the building components to not have
	// to look them up through component mappers each time
	private BuildingComponent component;
	private HealthComponent health;

	public Repair(Entity building) {
		super(CAPACITY);
		this.building = building;
		people = new Array<>(CAPACITY);
		freeSpace = new IntArray(CAPACITY);
		for (int i = 0; i < CAPACITY; i++) {
			people.add(null);
			freeSpace.add(i);
		}
		// Shuffled once here so that even the first pop picks a random slot.
		freeSpace.shuffle();
	}

	@Override
	public float priority(GameWorld game, Entity entity) {
		if (component == null) {
			component = ComponentMappers.Building.get(building);
			if (component == null) {
				// A missing Building component gives a negative priority.
				return -12f;
			}
		}

		float min = 600f;

		if (component.stub) {
			// Stub and upgrading buildings both rank 720, above 600 for plain repairs.
			min = 720f;
		} else if (component.upgrading) {
			min = 720f;
		}

		return min;
	}

	@Override
	public boolean canApply(GameWorld game, Entity entity) {
		if (ComponentMappers.Child.has(entity)) {
			// Children don't repair
			return false;
		}
		if (health == null) {
			health = ComponentMappers.Health.get(building);
			if (health == null) {
				return false;
			}
		}

		// Once cached, the health component is not looked up again.
		return health.health < health.maxHealth;
	}

	@Override
	public void enter(GameWorld game, Entity entity) {
		// Find a free location
		int taken = freeSpace.pop();
		// With one or no indices left there is nothing to reorder.
		if (freeSpace.size > 1) { // If remains some free space, shuffle them
			freeSpace.shuffle();
		}
		people.set(taken, entity);
		super.enter(game, entity);
	}

	@Override
	public void exit(GameWorld game, Entity entity, boolean completed) {

		// Only an uncompleted exit gives the slot back.
		if (!completed) {
			// Free up space
			int freed = people.indexOf(entity, true);
			freeSpace.add(freed);
			if (freeSpace.size > 1) { // If remains some free space, shuffle them
				freeSpace.shuffle();
			}
			people.set(freed, null);
		}

		super.exit(game, entity, completed);
	}

	@Override
	protected Task createTask(GameWorld game, Entity entity) {
		if (component == null) {
			component = ComponentMappers.Building.get(building);
			if (component == null) {
				SacrificesGame.logError("No building found for " + this + ", waiting");
				return Tasks.waitSome(game, entity, this, 1f);
			}
		}

		String prefix = component.stub ? "Build"
				: "Repair";
		// The slot index is shifted by one, so slot 0 reads "Repair1" (or "Build1" for a stub) and
		// slot 2 reads "Repair3".
		Vector3 location = component.positioning.get(prefix + (people.indexOf(entity, true) + 1));
		if (location == null) {
			return Tasks.waitSome(game, entity, this, 1f);
		}

		float x = location.x;
		float y = location.y;
		// The z coordinate holds the facing angle.
		float angle = location.z;

		// Under FirstSuccess, the parallel step ends when either the walk-and-stance branch or the
		// build task succeeds; the worker then goes idle.
		return Tasks.sequence()
				.then(Tasks.parallel()
						.and(Tasks.sequence()
								.then(Tasks.stance(entity, Stances.walk(game)))
								.then(Tasks.go(game, entity, x, y, 0.5f))
								.then(Tasks.face(entity, angle))
								.then(Tasks.stance(entity, Stances.build(game, entity))))
						.and(Tasks.build(entity, building))
						.policy(ParallelEndingPolicy.FirstSuccess))
				.then(Tasks.stance(entity, Stances.idle()));
	}

	@Override
	public MissionStatus update(GameWorld game, float ms) {
		// The task status is ignored and the mission always reports Ongoing.
		super.update(game, ms);
		return MissionStatus.Ongoing;
	}

	@Override
	public String toString() {
		if (component == null) {
			component = ComponentMappers.Building.get(building);
			if (component == null) {
				return super.toString();
			}
		}

		String name = super.toString() + " (" + StatsSystem.getName(building) + ")";
		if (component.stub) {
			// A stub turns the word "Repair" into "Construct", and an upgrade turns it into
			// "Upgrade".
			name = name.replace("Repair", "Construct");
		} else if (component.upgrading) {
			name = name.replace("Repair", "Upgrade");
		}
		return name;
	}

	@Override
	public String translationKey() {
		// Falls back to "repair" until the Building component has been cached.
		return component == null ? "repair"
				: component.stub ? "build" : (component.upgrading ? "upgrade" : "repair");
	}

}
