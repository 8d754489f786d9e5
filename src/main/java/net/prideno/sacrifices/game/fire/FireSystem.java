/*
 * Burns every entity in the fire family on each update and spreads fire to nearby inflammable
 * entities unless a well is close. Buildings lose health at a rate the Architecture technology
 * halves, and their sprite is refreshed when their damage tier changes. Other entities lose health
 * through the regular path and stop spreading at zero health. A listener on the fire family
 * refreshes sprites when a fire starts or ends and raises a notification when one starts; it is
 * attached and detached with the engine. setOnFire and tryExtinguishingFire are the entry points
 * for starting and ending fires.
 */
package net.prideno.sacrifices.game.fire;

import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Predicate;

import net.prideno.sacrifices.game.BufferedFastForwardableSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.FamilyPredicate;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.FirePanic;
import net.prideno.sacrifices.game.health.HealthSystem;
import net.prideno.sacrifices.game.notification.NotificationBuilder;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.notification.NotificationWeight;
import net.prideno.sacrifices.game.physics.PhysicsSystem;
import net.prideno.sacrifices.game.physics.SteerableBase;
import net.prideno.sacrifices.game.tech.Technology;
import net.prideno.sacrifices.game.tutorial.HelpType;

public class FireSystem extends BufferedFastForwardableSystem {

	/**
	 * Health lost per unit of deltaTime. A building with Architecture loses half of it, e.g. 2 *
	 * 0.5 = 1 per second.
	 */
	private final static float fireDamage = 2f;
	/**
	 * Per-second chance used by tryExtinguishingFire. With deltaTime 0.1, each call succeeds with
	 * probability 0.03.
	 */
	private final static float fireExtinctionRate = .3f;
	/**
	 * Per-second chance that a fire ignites one given neighbour. Each neighbour rolls on its own.
	 */
	private final static float firePropagationRate = .05f;

	private final Predicate<Entity> burnablePredicate = new FamilyPredicate(Families.Inflammable);
	private final Predicate<Entity> wellPredicate = new FamilyPredicate(Families.Well);
	
	private final HealthSystem healthSystem;
	private final ImmutableArray<Entity> fireEntities;
	
	private final FirePanic panicMission;
	private final Entity panicMissionEntity;

	public enum BuildingFireLevel {
		Small, Medium, Large;
		public static BuildingFireLevel fromRelativeHealth(float health) {
			// Lower relative health means a bigger fire: 0.2 gives Large, 0.5 gives Medium and 0.8
			// gives Small. Exactly 0.33 already counts as Medium, because the tests are strict.
			return (health < 0.33F) ? Large : (health < 0.67F) ? Medium : Small;
		}
	}

	public final EntityListener fireEntityListener;

	public FireSystem(final GameWorld game, float priority) {
		super(game, priority);

		healthSystem = game.health;
		fireEntities = game.getEntities(Families.Fire);

		panicMission = new FirePanic();
		panicMissionEntity = game.mission.publishMission(panicMission);

		fireEntityListener = new EntityListener() {
			@Override
			public void entityAdded(Entity entity) {
				// Only characters and buildings get a sprite refresh. The notification below is
				// submitted for every entity that enters the fire family.
				if (Families.Character.matches(entity)) {
					game.spriter.refreshSpriterPlayer(entity);
				}
				if (Families.Building.matches(entity)) {
					game.spriter.refreshSpriterPlayer(entity);
				}

				game.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.Fire).weight(NotificationWeight.Heavy)
					.target(entity).scope(NotificationScope.LocalPermanent).scope(NotificationScope.GlobalTemporary).end());
			}

			@Override
			public void entityRemoved(final Entity entity) {
				// No sprite is refreshed while the world is being torn down.
				if (game.disposing) return;
				if (Families.Character.matches(entity) || Families.Building.matches(entity)) {
					// The refresh is posted to run later on the application thread rather than
					// inside the removal callback. The entity is declared final so the runnable
					// can capture it.
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							game.spriter.refreshSpriterPlayer(entity);
						}
					});
				}
			}
		};
	}

	public Entity getPanicMission() {
		return panicMissionEntity;
	}

	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);

		// The listener uses priority 0 on the fire family. removedFromEngine detaches it before
		// calling super, mirroring this order.
		engine.addEntityListener(Families.Fire, 0, fireEntityListener);
	}

	@Override
	public void removedFromEngine(Engine engine) {
		engine.removeEntityListener(fireEntityListener);

		super.removedFromEngine(engine);
	}

	@Override
	public void updateBuffered(float deltaTime) {

		PhysicsSystem physics = game.physics;

		// Only the building branch uses this modifier, so non-building burnables always take the
		// full damage.
		float reductionModifier = game.technology.isUnlocked(Technology.Architecture) ? .5f : 1f;

		for (Entity fire : fireEntities) {
			final BuildingFireLevel originalBuildingState;
			// If it's a building, it's a separate health logic
			if (Families.Building.matches(fire)) {
				// The tier is read before and after the damage so the sprite refreshes only when a
				// threshold is crossed, not on every update.
				originalBuildingState = BuildingFireLevel.fromRelativeHealth(healthSystem.getRelativeHealthNoStats(fire));
				healthSystem.addHealthNoStats(fire, -fireDamage * deltaTime * reductionModifier);
				// If the building's condition has changed, let's update its display
				if (BuildingFireLevel.fromRelativeHealth(healthSystem.getRelativeHealthNoStats(fire)) != originalBuildingState) {
					game.spriter.refreshSpriterPlayer(fire);
				}
			} else {
				healthSystem.addHealth(fire, -fireDamage * deltaTime);

				// A non-building fire at zero health neither checks for wells nor spreads. A
				// building keeps spreading whatever its health.
				if (healthSystem.getHealth(fire) <= 0) continue;
			}
			
			SteerableBase steerable = ComponentMappers.Steerable.get(fire).steerable;
			
			// Any well within bounding radius plus 3 blocks all spreading from this fire. The
			// range is squared because these lookups take squared distances.
			float wellRange = steerable.getBoundingRadius() + 3;
			
			if (physics.findSomeEntityInRange2(fire, wellRange * wellRange, wellPredicate) == null) {
				float spreadingRange = steerable.getBoundingRadius() + .5f;
				
				// Each inflammable neighbour within bounding radius plus 0.5 rolls independently.
				// With deltaTime 0.1 the chance is 0.005 per neighbour per update.
				for (Entity target : physics.findEntitiesInRange2(fire, spreadingRange * spreadingRange, burnablePredicate)) {
					// Check if new fire
					if (MathUtils.randomBoolean(deltaTime * firePropagationRate)) setOnFire(target);
				}
			}
		}
	}

	public boolean isOnFire(Entity entity) {
		return ComponentMappers.Fire.has(entity);
	}

	public void setOnFire(Entity entity) {
		// Non-inflammable entities are left untouched, and for them the tutorial hint is not
		// triggered.
		if (Families.Inflammable.matches(entity)) {
			entity.add(game.createComponent(FireComponent.class));

			game.tutorial.checkHelp(HelpType.Fire);
		}
	}

	public void extinguishFire(Entity entity) {
		entity.remove(FireComponent.class);
	}

	public boolean tryExtinguishingFire(Entity entity, Entity source, float deltaTime) {
		// Returns true when source is not burning or the roll put it out during this call, and
		// false while it keeps burning.
		boolean extinguished = true;
		if (isOnFire(source)) {
			if (MathUtils.randomBoolean(deltaTime * fireExtinctionRate)) extinguishFire(source);
			else extinguished = false;
		}
		return extinguished;
	}
}
