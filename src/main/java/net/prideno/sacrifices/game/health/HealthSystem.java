/*
 * Watches health on killable entities and buildings, and changes it on request from other systems.
 * Each buffered update clamps health to its cap and starts death when health drops to zero.
 * Killable entities then die through a mission or DeathSystem.kill, while buildings play a
 * destruction animation and are removed when it ends. Methods without NoStats in their name cap
 * health by the entity's StatSet maximum, while the NoStats variants use the component's own
 * maxHealth.
 */
package net.prideno.sacrifices.game.health;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.BufferedFastForwardableSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.affliction.AfflictionType;
import net.prideno.sacrifices.game.ai.missions.DieNaturally;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

public class HealthSystem extends BufferedFastForwardableSystem {
	private final StatsSystem statsSystem;
	private final DeathSystem deathSystem;
	private final ImmutableArray<Entity> entities;
	private final ImmutableArray<Entity> buildings;

	public HealthSystem(GameWorld gameServices, float bufferInterval) {
		super(gameServices, bufferInterval);

		statsSystem = gameServices.stats;
		deathSystem = gameServices.death;
		entities = gameServices.getEntities(Families.Killable);
		buildings = gameServices.getEntities(Families.Building);
	}

	@Override
	public void updateBuffered(float delta) {

		// Clamp health to max health, then check whether someone / some
		// building died
		for (Entity entity : entities) {
			StatSet stats = statsSystem.getStats(entity);
			HealthComponent health = ComponentMappers.Health.get(entity);
			// Killable entities are capped by their stats maximum, not the component field. Death
			// handling waits while the entity is in an ongoing fight, so a fighter at zero health
			// stays alive until the fight releases it.
			if (health.health > stats.maxHealth)
				health.health = stats.maxHealth;
			else if (health.health <= 0f && !deathSystem.isDead(entity)) {
				// Only when not in an ongoing fight
				if (game.fight.getOngoingFight(entity) == null) {
					SpriterPlayer player = ComponentMappers.Spriter.get(entity).player;

					// An entity with an animation player dies through a published DieNaturally
					// mission carrying the cause; without one it is killed at once and stays
					// resurrectable.
					DeathCause cause = findDeathCause(entity);

					if (player != null) {
						// Die through a mission
						game.mission.giveMission(entity, game.mission.publishMission(new DieNaturally(entity, cause)));
					} else {
						// No animation player: kill directly
						game.death.kill(entity, cause, true);
					}
				}
			}
		}

		for (final Entity building : buildings) {
			HealthComponent health = ComponentMappers.Health.get(building);
			if (health.health > health.maxHealth)
				health.health = health.maxHealth;
			else if (health.health <= 0f) {
				// Special buildings and those already flagged are held at 1 health instead, so the
				// flag set below stops a second destruction animation from starting while the
				// first still plays.
				if (ComponentMappers.SpecialBuilding.has(building) || (building.flags & 1) == 1) {
					health.health = 1;
				} else {
					// Flag as being destroyed
					building.flags |= 1;

					// Animate destruction of building
					SpriterPlayer player = ComponentMappers.Spriter.get(building).player;
					// The building is only unhighlighted and removed in the animation's completion
					// callback.
					player.playAnimationOnce(ComponentMappers.Building.get(building).type.spriterAnimationDestruction(), new Runnable() {

						@Override
						public void run() {
							game.highlight.ensureNotHighlighted(building);
							game.removeEntity(building);
						}
					});
				}
			}
		}
	}

	/**
	 * Checks causes in a fixed priority: fight, then fire, disease and injury, and Unknown when
	 * none applies.
	 */
	private DeathCause findDeathCause(Entity entity) {
		DeathCause cause = DeathCause.Unknown;
		if (game.fight.hasOngoingFight(entity)) {
			cause = DeathCause.Fight;
		} else if (game.fire.isOnFire(entity)) {
			cause = DeathCause.Fire;
		} else if (game.affliction.hasAffliction(entity, AfflictionType.Disease)) {
			cause = DeathCause.Disease;
		} else if (game.affliction.hasAffliction(entity, AfflictionType.Injury)) {
			cause = DeathCause.Injury;
		}
		return cause;
	}

	/**
	 * Distance to the stats maximum; 30 health against a maximum of 100 returns 70.
	 */
	public float getLackingHealth(Entity entity) {
		// Some healths are lacking
		HealthComponent health = ComponentMappers.Health.get(entity);
		StatSet statSet = statsSystem.getStats(entity);

		return statSet.maxHealth - health.health;
	}

	public float getLackingHealthNoStats(Entity entity) {
		// Some healths are lacking
		HealthComponent health = ComponentMappers.Health.get(entity);

		return health.maxHealth - health.health;
	}

	public void addHealth(Entity e, float delta) {
		HealthComponent health = ComponentMappers.Health.get(e);
		StatSet statSet = statsSystem.getStats(e);
		// Result stays between 0 and the stats maximum: 80 + 30 with a maximum of 100 gives 100,
		// and 80 - 90 gives 0.
		health.health = MathUtils.clamp(health.health + delta, 0f, statSet.maxHealth);
	}

	public void addHealthNoStats(Entity e, float delta) {
		HealthComponent health = ComponentMappers.Health.get(e);

		health.health = MathUtils.clamp(health.health + delta, 0f, health.maxHealth);
	}

	/**
	 * Adds a fraction of the stats maximum, where 1 means 100%; with a maximum of 200 and percent
	 * -0.1, health drops by 20. Without a component or stats it does nothing.
	 */
	public void addPercentHealth(Entity e, float percent) {
		HealthComponent health = ComponentMappers.Health.get(e);
		if (health != null) {
			StatSet statSet = statsSystem.getStats(e);
			if (statSet != null) {
				float maxHealth = statSet.maxHealth;
				health.health = MathUtils.clamp(health.health + maxHealth * percent, 0f, maxHealth);
			}
		}
	}

	public void addPercentHealthNoStats(Entity e, float percent) {
		HealthComponent health = ComponentMappers.Health.get(e);
		if (health != null) {
			float maxHealth = health.maxHealth;
			health.health = MathUtils.clamp(health.health + maxHealth * percent, 0f, maxHealth);
		}
	}

	public float getHealth(Entity e) {
		HealthComponent component = ComponentMappers.Health.get(e);
		// Returns 0 for entities without a health component.
		return component == null ? 0 : component.health;
	}

	public float getRelativeHealth(Entity e) {
		HealthComponent health = ComponentMappers.Health.get(e);
		StatSet statSet = statsSystem.getStats(e);
		float maxHealth = statSet.maxHealth;
		// Ratio of health to the stats maximum, or 0 when that maximum is not positive.
		return maxHealth > 0f ? health.health / maxHealth : 0f;
	}

	public float getRelativeHealthNoStats(Entity e) {
		HealthComponent health = ComponentMappers.Health.get(e);
		float maxHealth = health.maxHealth;
		return maxHealth > 0f ? health.health / maxHealth : 0f;
	}

	public void setMaxHealth(Entity e, float max) {
		HealthComponent health = ComponentMappers.Health.get(e);
		// Current health is not adjusted here; for buildings the next buffered update clamps it to
		// the new cap.
		health.maxHealth = max;
	}

	public void setMaxHealthConservative(Entity e, float max) {
		HealthComponent health = ComponentMappers.Health.get(e);
		// Keeps the same fraction of health: 50 of 100 becomes 100 of 200.
		float ratio = health.health / health.maxHealth;
		health.maxHealth = max;
		health.health = ratio * max;
	}
}
