/*
 * Tracks dying and dead entities from the moment they gain a DeathComponent until their corpse is
 * removed, and keeps the catalog of deceased villagers that can be brought back. kill adds the
 * component. The engine listener reacts when an entity enters the death family: it halts the
 * entity's steering, publishes a body-collection mission and strips enemy gear. When the entity
 * leaves the family, the listener re-enables steering and destroys that mission. Each buffered
 * update ages every corpse and removes it once its time passes the disposal delay, first recording
 * eligible villagers in the catalog and making sure a graveyard exists. The catalog is the
 * nation's Mictlan deceased array, so it is only usable after the nation registration callback has
 * run.
 */
package net.prideno.sacrifices.game.health;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.BufferedFastForwardableSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.NationRegistration;
import net.prideno.sacrifices.game.ai.missions.CollectBody;
import net.prideno.sacrifices.game.ai.missions.Revive;
import net.prideno.sacrifices.game.city.EnemyComponent;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.game.inventory.ItemHolderComponent;
import net.prideno.sacrifices.game.notification.NotificationBuilder;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.notification.NotificationWeight;
import net.prideno.sacrifices.game.physics.LimitedSteerable;
import net.prideno.sacrifices.game.physics.SteerableBase;
import net.prideno.sacrifices.game.physics.SteerableComponent;
import net.prideno.sacrifices.game.physics.SteeringSystem;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.GameStateSystem;
import net.prideno.sacrifices.game.stats.PlayerTitle;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.game.tutorial.HelpType;

public class DeathSystem extends BufferedFastForwardableSystem implements EntityListener, Disposable {
	/**
	 * Corpse lifetime, in the same units as the delta added to DeathComponent.time; dispose treats
	 * it as seconds when converting the remaining time to milliseconds.
	 */
	private static final float CorpseDisposalDelay = 3600;

	private final SteeringSystem steeringSystem;
	private final ImmutableArray<Entity> deathEntities;
	/**
	 * Maps each dead entity to the collection mission published for it in entityAdded, so
	 * entityRemoved can destroy that exact mission.
	 */
	private final ObjectMap<Entity, Entity> collectionMissions;

	/**
	 * Reused supplies object whose blood field is overwritten with the rarity cost on every call
	 * of resurrect with a descriptor.
	 */
	private final SuppliesComponent resurrectionCost;

	/**
	 * Same array object as the nation's Mictlan deceased list, assigned in the registration
	 * callback, so adding or removing entries here changes the nation's list.
	 */
	private Array<CharacterBlueprint> catalog;

	public DeathSystem(final GameWorld gameServices, float bufferInterval) {
		super(gameServices, bufferInterval);

		collectionMissions = new ObjectMap<Entity, Entity>();
		resurrectionCost = new SuppliesComponent();

		steeringSystem = gameServices.steering;
		deathEntities = gameServices.getEntities(Families.Death);

		gameServices.registerForNation(new NationRegistration() {

			@Override
			public void register(Entity nation) {
				catalog = ComponentMappers.Mictlan.get(nation).deceased;
			}
		});
	}

	public Array<CharacterBlueprint> getDeceasedDescriptors() {
		return catalog;
	}

	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);

		// Priority 0 listener on the death family, so entityAdded and entityRemoved follow
		// entities entering and leaving it.
		engine.addEntityListener(Families.Death, 0, this);
	}

	@Override
	public void removedFromEngine(Engine engine) {
		engine.removeEntityListener(this);

		super.removedFromEngine(engine);
	}

	@Override
	public void entityAdded(Entity e) {
		/*
		 * Called when an entity enters the death family
		 */

		// Prevent seeking
		steeringSystem.disableBehavior(e);

		// Limited steerables are additionally told to stop; other steerable kinds only get their
		// behavior disabled.
		SteerableComponent steerable = ComponentMappers.Steerable.get(e);
		if (steerable != null) {
			SteerableBase steering = steerable.steerable;
			if (steering instanceof LimitedSteerable) {
				((LimitedSteerable) steering).stop();
			}
		}

		// Create collection mission
		Entity mission = game.mission.publishMission(new CollectBody(game, e));
		game.mission.giveMission(e, mission);
		// The mission is both assigned to the corpse and stored so it can be destroyed when the
		// entity leaves the death family.
		collectionMissions.put(e, mission);

		// Remove from ongoing fight
		game.fight.removeFromOngoingFight(e);

		// Check if this is an enemy
		EnemyComponent enemy = ComponentMappers.Enemy.get(e);
		if (enemy != null) {
			// Enemies get the lowest flag bit set and lose their gear; the holder is read without
			// a null check, so enemy entities are expected to carry an ItemHolderComponent.
			makeTransient(e);

			// Destroy items
			ItemHolderComponent holder = ComponentMappers.Holder.get(e);

			Entity weapon = holder.weapon;
			if (weapon != null) {
				// Destroy weapon
				game.inventory.removeItem(e, weapon);
				game.removeEntity(weapon);

				holder.weapon = null;
			}
			Entity armor = holder.armor;
			if (armor != null) {
				// Destroy armor
				game.inventory.removeItem(e, armor);
				game.removeEntity(armor);

				holder.armor = null;
			}
			Entity blessing = holder.blessing;
			if (blessing != null) {
				// Detach, but keep the item
				game.inventory.removeItem(e, blessing);
				// Unlike weapon and armor, the blessing entity is only detached from the holder
				// and stays in the world.
				holder.blessing = null;
			}
		}
	}

	@Override
	public void entityRemoved(Entity e) {
		/*
		 * Called when an entity leaves the death family
		 */

		// Allow back seeking
		if (!game.disposing) {
			// Skipped while the game is disposing, so during teardown steering is left alone and
			// the collection mission and its map entry stay in place.
			steeringSystem.enableBehavior(e);

			// Destroy mission
			Entity mission = collectionMissions.remove(e);
			if (mission != null)
				game.mission.destroyMission(mission);
		}
	}

	@Override
	public void updateBuffered(float delta) {
		// Dispose actually dead entities. Backwards: outside the engine's update (fast forward) a
		// removal takes the entity out of this family at once.
		for (int i = deathEntities.size() - 1; i >= 0; i--) {
			// Each corpse's time grows by the buffered delta; with a delta of 10, a corpse at 3595
			// reaches 3605 and is removed in that pass, because the check is strictly greater than
			// the delay.
			Entity e = deathEntities.get(i);
			// Get death comp
			DeathComponent death = ComponentMappers.Death.get(e);

			// Update death time
			death.time += delta;

			// Check if ready to dispose
			if (death.time > CorpseDisposalDelay) {
				// Remove potential highlight
				game.highlight.ensureNotHighlighted(e);

				// Check if we can add to graveyard
				DeathCause cause = death.cause;
				// Only villagers whose cause reports mictlanReady are recorded; other corpses,
				// including those with a null cause, are removed without a catalog entry.
				if (cause != null && cause.mictlanReady() && Families.Villager.matches(e)) {
					addToGraveyard(e, cause, death.date);
				}

				// Remove entity
				game.removeEntity(e);
			}
		}
	}

	@Override
	public void fastForward(float delta) {
		// Fast forward uses the non-buffered update
		update(delta);
	}

	/**
	 * Looks for a pending corpse that could still be resurrected and schedules a tracked event at
	 * the moment its disposal delay would have run out; the loop breaks after the first such
	 * entity, so at most one event is scheduled.
	 */
	@Override
	public void dispose() {
		SacrificesGame app = SacrificesGame.instance;
		GameStateSystem stateSystem = game.state;

		String playerName = stateSystem.getPlayerName();
		PlayerTitle playerTitle = stateSystem.getPlayerTitle();

		// If we're disposing an scheduled for death entity, schedule a
		// notification at the effective time of death
		for (Entity e : deathEntities) {
			DeathComponent death = ComponentMappers.Death.get(e);
			if (!death.canResurrect) continue;

			// Remaining time before disposal; a corpse at time 3000 gives 600, so the event is set
			// 600000 ms after now.
			float ratio = CorpseDisposalDelay - death.time;
			if (!(ratio > 0)) continue;

			long effective = (long) (ratio * 1000f) + System.currentTimeMillis();
			Translator localization = app.localization;
			String villagerName = StatsSystem.getName(e);
			String title = localization.titledName(playerName, playerTitle);
			String teaserText = localization.format("game.teaser.effectivedeath", new Object[]{title, villagerName});
			app.trackEvent(effective, teaserText);
			break;
		}
	}

	public boolean isDead(Entity e) {
		return ComponentMappers.Death.has(e);
	}

	/**
	 * False for living entities, otherwise the flag that was given to kill.
	 */
	public boolean canResurrect(Entity e) {
		DeathComponent death = ComponentMappers.Death.get(e);
		return death == null ? false : death.canResurrect;
	}

	public void kill(Entity e, DeathCause cause) {
		kill(e, cause, true);
	}

	/**
	 * Does nothing for an entity that is already dead, so a repeated kill keeps the first cause,
	 * date and resurrect flag.
	 */
	public void kill(Entity e, DeathCause cause, boolean canResurrect) {
		// Flag it
		if (!isDead(e)) {
			DeathComponent death = game.createComponent(DeathComponent.class);
			death.canResurrect = canResurrect;
			death.cause = cause;
			death.date = System.currentTimeMillis();
			e.add(death);

			// Safety check for ongoing fight
			game.fight.removeFromOngoingFight(e);

			if (Families.Villager.matches(e)) {
				// It's a villager
				game.statistics.getStatistics().deaths++;

				// The death notification is only sent for villagers that can be resurrected; the
				// death count rises either way.
				if (canResurrect) {
					game.notification.submitNotification(
							NotificationBuilder.begin(NotificationType.Death).weight(NotificationWeight.Heavy).target(e).scope(NotificationScope.GlobalTemporary)
									.scope(NotificationScope.LocalPermanent).end());
				}

				// Free the worker
				game.mission.unassignWorker(e);
			}
			// If e was on fire, remove fire component
			if (game.fire.isOnFire(e))
				game.fire.extinguishFire(e);
		}
	}

	/**
	 * Only acts on dead entities. Health and food are raised by a full 100% of their maximum and
	 * clamped there, and devotion then changes by -50 and +3, a net drop of 47.
	 */
	public void resurrect(Entity e) {
		if (ComponentMappers.Death.get(e) != null) {
			e.remove(DeathComponent.class);

			// Restore health, food and herbs
			game.health.addPercentHealth(e, 1f);
			game.hunger.addPercentFood(e, 1f);
			game.hygiene.addPercentHerbs(e, 1f);

			// Lower devotion
			game.devotion.addDevotion(e, -50f);

			// Give bonus devotion
			game.devotion.addDevotion(e, 3);
		}
	}

	/**
	 * Revives a catalog entry as a new entity at the world center. The descriptor must be the very
	 * object held in the catalog, since the comparison is by identity. When chargeCost is true,
	 * the rarity blood cost must also be spent successfully. On success the entry leaves the
	 * catalog and the new entity gets a Revive mission; otherwise nothing is created and null is
	 * returned.
	 */
	public Entity resurrect(CharacterBlueprint descriptor, boolean chargeCost) {
		Entity result = null;

		// Compute cost
		resurrectionCost.blood = getResurrectionCost(descriptor.rarity);

		if (catalog.contains(descriptor, true) && (!chargeCost || game.state.spendSupplies(resurrectionCost, true))) {
			// Generate world position
			Vector2 pos = game.physics.getWorldCenter();

			// Create entity
			result = game.entityFactory.createCharacter(pos.x, pos.y, descriptor);

			// Descriptor is not deceased any more
			catalog.removeValue(descriptor, true);

			// Resurrect
			game.mission.giveMission(result, new Revive(result));
		}
		return result;
	}

	/**
	 * Compares by identity and reports whether the entry was present.
	 */
	public boolean removeFromResurrectionPool(CharacterBlueprint descriptor) {
		return catalog.removeValue(descriptor, true);
	}

	/**
	 * Sets the lowest bit of the entity flags, the same bit HealthSystem sets and checks on
	 * buildings.
	 */
	public void makeTransient(Entity e) {
		e.flags |= 1;
	}

	/**
	 * Adds a full delay to the corpse time, so the next buffered update with a positive delta
	 * removes it; the entity must already be dead, as the component is read without a null check.
	 */
	public void markForRemoval(Entity e) {
		DeathComponent death = ComponentMappers.Death.get(e);
		death.time += CorpseDisposalDelay;
	}

	/**
	 * The descriptor is always built and added; the graveyard is only ensured when the cause
	 * reports graveyardReady.
	 */
	private void addToGraveyard(Entity entity, DeathCause cause, long date) {
		CharacterBlueprint descriptor = CharacterBlueprint.newCharacterBlueprint(entity, cause, date);

		// Ensure a graveyard exists
		if (cause.graveyardReady()) {
			game.tutorial.checkHelp(HelpType.Graveyard);
			getOrCreateGraveyard();
		}

		// Don't go over 100 stocked corpses
		while (catalog.size >= 100) {
			catalog.removeIndex(0);
		}

		// Remember the deceased
		catalog.add(descriptor);
	}

	/**
	 * Prefers an entity in the graveyard family, then any building of graveyard type, and only
	 * then builds a new graveyard and points the camera at it. Returns null when none exists and
	 * no slot is available.
	 */
	private Entity getOrCreateGraveyard() {
		Entity graveyard = game.getFirstEntity(Families.Graveyard);
		if (graveyard == null) {
			// Look for a building of graveyard type
			for (Entity building : game.getEntities(Families.Building)) {
				if (ComponentMappers.Building.get(building).type == BuildingType.Graveyard) {
					graveyard = building;
					break;
				}
			}
			if (graveyard == null) {
				// Find a location: highest available slot
				BuildingType graveyardType = BuildingType.Graveyard;
				Array<Vector2> availables = game.construction.getAvailableBuildingSlots(graveyardType);
				Vector2 highest = null;
				// Picks the slot with the largest y; for slots at y 10, 40 and 25, the one at 40
				// wins. Starting at -1 means slots at y -1 or lower are never chosen.
				float maxY = -1;
				for (Vector2 available : availables) {
					float y = available.y;
					if (y > maxY) {
						highest = available;
						maxY = y;
					}
				}

				if (highest != null) {
					graveyard = game.entityFactory.createBuilding(graveyardType, highest.x, highest.y, true, true);
					game.camera.setTarget(graveyard);
				}
			}
		}
		return graveyard;
	}

	/**
	 * Blood cost per rarity: Common 2, Uncommon 3, Epic 4, and 8 for every other rarity.
	 */
	public int getResurrectionCost(Rarity rarity) {
		switch (rarity) {
			case Common:
				return 2;
			case Uncommon:
				return 3;
			case Epic:
				return 4;
			default:
				return 8;
		}
	}
}
