/*
 * Keeps animal entities supplied with AI missions and can add new animals near the map border. A
 * listener on the Animal family queues each new animal. Each buffered update first drains that
 * queue, handing every queued animal the BeAnAnimal mission. It then compares the animal count
 * with a target derived from the number of living villagers. When an animal leaves the family
 * while the world is not being disposed, its current mission is withdrawn.
 */
package net.prideno.sacrifices.game.animal;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.game.BufferedFastForwardableSystem;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.BeATouchedAnimal;
import net.prideno.sacrifices.game.ai.missions.BeAnAnimal;
import net.prideno.sacrifices.game.generation.EntityFactorySystem;
import net.prideno.sacrifices.game.physics.PhysicsSystem;
import net.prideno.sacrifices.utils.Pools2;
import net.prideno.sacrifices.utils.collection.CollectionUtils;

public class AnimalSystem extends BufferedFastForwardableSystem implements EntityListener {

	/**
	 * Target animals per living villager; the spawn target is this ratio times the villager count,
	 * rounded up.
	 */
	private static final float AnimalToVillager = 0f;

	private final EntityFactorySystem factory;
	private final PhysicsSystem physics;

	private final ImmutableArray<Entity> animals;
	private final ImmutableArray<Entity> humans;

	/**
	 * Animals that joined the Animal family but have not yet been given a mission; the list is
	 * emptied at the start of each buffered update.
	 */
	private final Array<Entity> waitingForMission = new Array<Entity>();

	public final Entity mission;
	public final Entity touchMission;

	public AnimalSystem(GameWorld game, float timeStep) {
		super(game, timeStep);

		factory = game.entityFactory;
		physics = game.physics;
		animals = game.getEntities(Families.Animal);
		humans = game.getEntities(Families.LivingVillager);

		mission = game.mission.publishMission(new BeAnAnimal());
		touchMission = game.mission.publishMission(new BeATouchedAnimal());
	}

	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);
		engine.addEntityListener(Families.Animal, 0, this);
	}

	@Override
	public void entityAdded(Entity entity) {
		// Only queues the animal, so it has no mission until the next buffered update.
		waitingForMission.add(entity);
	}

	@Override
	public void entityRemoved(Entity entity) {
		// Missions are left alone while the whole world is being disposed.
		if (!game.disposing) {
			game.mission.removeCurrentMission(entity);
		}
	}

	@Override
	public void removedFromEngine(Engine engine) {
		engine.removeEntityListener(this);
		super.removedFromEngine(engine);
	}

	@Override
	public void updateBuffered(float deltaTime) {

		// Give missions to animals
		while (waitingForMission.size > 0) {
			// pop takes from the end of the queue, so missions are handed out last-in first and
			// the queue ends empty.
			game.mission.giveMission(waitingForMission.pop(), mission);
		}

		// Spawn new animals if needed
		int uncompetitiveCount = MathUtils.ceilPositive(AnimalToVillager * humans.size());
		// At most one animal is created per update, so a larger shortfall is made up over several
		// updates; for example, a ratio of 0.1 with 25 villagers gives ceil(2.5) = 3 animals.
		if (animals.size() < uncompetitiveCount) {

			// Get a random location near a border
			final Vector2 location = Pools2.vector2Pool.obtain();
			physics.findRandomBorderLocation(location);

			// Create a random animal at this location
			AnimalType type = CollectionUtils.randomElement(AnimalType.All);
			factory.createAnimal(location.x, location.y, type);

			// The pooled vector is returned only after createAnimal has read its coordinates.
			Pools2.vector2Pool.free(location);
		}
	}
}
