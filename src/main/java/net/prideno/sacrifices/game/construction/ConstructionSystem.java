/*
 * Drives building, upgrading and repairing of building entities, and answers cost and placement
 * queries. A listener on the building family publishes repair, idle and fire missions when a
 * building is added and destroys the stored ones when it is removed. Each buffered update raises
 * the health of damaged buildings by the work of nearby repair-mission assignees. A stub or
 * upgrading building that reaches full health is completed through achieveBuilding. fastForward
 * applies a fixed virtual work force but stops one point below maximum. The cost, cost2 and
 * availableSlots fields are scratch state reused across calls, so returned objects are only valid
 * until the next query.
 */
package net.prideno.sacrifices.game.construction;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.BufferedFastForwardableSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GroundItem;
import net.prideno.sacrifices.game.GroundType;
import net.prideno.sacrifices.game.NationRegistration;
import net.prideno.sacrifices.game.ai.missions.ExtinguishFire;
import net.prideno.sacrifices.game.ai.missions.Repair;
import net.prideno.sacrifices.game.event.HistoryComponent;
import net.prideno.sacrifices.game.generation.EntityFactorySystem;
import net.prideno.sacrifices.game.health.HealthComponent;
import net.prideno.sacrifices.game.mission.Mission;
import net.prideno.sacrifices.game.mission.MissionSystem;
import net.prideno.sacrifices.game.physics.PhysicsSystem;
import net.prideno.sacrifices.game.physics.SteerableBase;
import net.prideno.sacrifices.game.physics.pathfinding.WorldGraph;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.stats.GameStateSystem;
import net.prideno.sacrifices.game.stats.PlayerTitle;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.utils.Pools2;

public class ConstructionSystem extends BufferedFastForwardableSystem implements Disposable {
	/**
	 * Static scratch buffer shared by all instances: four corner x/y pairs written by
	 * WorldGraph.computeNodePositions and read by canBuildHere.
	 */
	private static final float[] TmpVertices = new float[8];

	private final ImmutableArray<Entity> entities;

	private final EntityListener listener;

	/**
	 * Reused by createStub, getCost, canAfford and getUpgradeCost; getCost returns this very
	 * object, so a later call overwrites what it returned.
	 */
	private final SuppliesComponent cost = new SuppliesComponent();

	/**
	 * Holds the upgraded tier's cost minus the current tier's cost, as returned by getUpgradeCost.
	 */
	private final SuppliesComponent cost2 = new SuppliesComponent();

	private final EntityFactorySystem factory;

	private final StatsSystem statsSystem;

	/**
	 * Pooled vectors owned by this system, refilled by getAvailableBuildingSlots and freed in
	 * dispose.
	 */
	private final Array<Vector2> availableSlots = new Array<Vector2>();

	/**
	 * Health gained per second for each unit of work force, in both updateBuffered and
	 * fastForward.
	 */
	private float constructionSpeed = 0.3f;

	/**
	 * The nation's stock, used for affordability checks; it stays null until the registered nation
	 * callback runs.
	 */
	private SuppliesComponent supplies;

	/**
	 * Together with VirtualWorkersSpeed this gives a fixed fast-forward work force of 2 * 2 = 4
	 * for every building.
	 */
	private static final int VirtualWorkersDuringFastForward = 2;
	
	private static final int VirtualWorkersSpeed = 2;

	public ConstructionSystem(GameWorld game, float frequency) {
		super(game, frequency);

		factory = game.entityFactory;

		listener = new EntityListener() {
			@Override
			public void entityAdded(Entity entity) {
				
				// Initialize repairing and potentially idle missions
				
				BuildingComponent building = ComponentMappers.Building.get(entity);
				MissionSystem missionSystem = ConstructionSystem.this.game.mission;
				
				// The repair mission is kept on the component because computeWorkForce reads its
				// assignees whenever the building is below full health.
				building.mission = missionSystem.publishMission(new Repair(entity));
				
				Mission idleMission = building.type.createIdleMission(entity);
				if (idleMission != null) {
					building.idleMission = missionSystem.publishMission(idleMission);
				}
				
				missionSystem.publishMission(new ExtinguishFire(entity));
				
				// Create history component as necessary
				
				BuildingType type = building.type;
				// Any warehouse tier gets a history component; the has() check avoids adding a
				// second one when the entity already carries one.
				if ((type == BuildingType.Warehouse1
						|| type == BuildingType.Warehouse2
						|| type == BuildingType.Warehouse3)
						&& !ComponentMappers.History.has(entity)) {
					entity.add(HistoryComponent.Builder.history());
				}
			}

			@Override
			public void entityRemoved(Entity entity) {
				GameWorld myGame = ConstructionSystem.this.game;
				if (!myGame.disposing) { // Don't complicate things when world is being disposed
					BuildingComponent building = ComponentMappers.Building.get(entity);
					
					Entity mission = building.mission;
					if (mission != null) {
						myGame.mission.destroyMission(mission);
						building.mission = null;
					}
					
					Entity idleMission = building.idleMission;
					if (idleMission != null) {
						myGame.mission.destroyMission(idleMission);
						building.idleMission = null;
					}
					
					// Type-specific teardown runs after both stored missions have been dropped.
					building.type.destroy(myGame, entity);
				}
			}
		};

		statsSystem = game.stats;

		// A live view of the family, so buildings added or removed later are seen by every loop
		// below.
		entities = game.getEntities(Families.Building);

		game.registerForNation(new NationRegistration() {
			@Override
			public void register(Entity entity) {
				supplies = ComponentMappers.Supplies.get(entity);
			}
		});
	}

	public float getConstructionSpeed() {
		return constructionSpeed;
	}

	public void setConstructionSpeed(float constructionSpeed) {
		this.constructionSpeed = constructionSpeed;
	}

	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);
		engine.addEntityListener(Families.Building, 0, listener);
	}

	@Override
	public void removedFromEngine(Engine engine) {
		// The listener is detached before the parent teardown, so building removals during that
		// teardown no longer reach it.
		engine.removeEntityListener(listener);
		super.removedFromEngine(engine);
	}

	// Update building

	@Override
	public void updateBuffered(float delta) {
		for (Entity e : entities) {
			HealthComponent health = ComponentMappers.Health.get(e);
			float maxHealth = health.maxHealth;
			// Only progress buildings that are not full life yet
			if (health.health < maxHealth) {
				BuildingComponent building = ComponentMappers.Building.get(e);
				
				// Sum over repair-mission assignees within 7 units of the building; zero when none
				// are near, which leaves health unchanged.
				float workForce = computeWorkForce(building, ComponentMappers.Steerable.get(e).steerable);

				if (workForce > 0f) {
					float secondsPassed = delta;

					float constructionSpeed = this.constructionSpeed;
					float currentHealth = health.health;
					// Example: health 50, delta 0.5, work force 3, speed 0.3 gives 50 + 0.5 * 3 *
					// 0.3 = 50.45.
					float newHealth = currentHealth + secondsPassed * workForce * constructionSpeed;
					// Level up building if it is over construction
					if (newHealth >= maxHealth) {
						boolean stub = building.stub;
						// Completion is delegated to achieveBuilding, which runs the type's
						// upgrade step and clears the stub, upgrading and disabled flags.
						if (stub) {
							achieveBuilding(e, building);
						} else if (building.upgrading) {
							// Upgrade building
							BuildingType type = building.type;
							// The type advances before achieveBuilding, so the upgrade step runs
							// for the new tier. next() is non-null here because upgradeBuilding
							// only sets upgrading when a next tier exists.
							building.type = type.next();
							
							achieveBuilding(e, building);
						} else {
							// A repaired building that is neither a stub nor upgrading is clamped
							// to its maximum.
							health.health = maxHealth;
						}
					} else {
						health.health = newHealth;
					}
				}
			}
		}
	}
	
	@Override
	public void fastForward(float virtualDelta) {
		for (Entity e : entities) {
			BuildingComponent building = ComponentMappers.Building.get(e);
			// Only progress buildings that are to be built or upgraded
			if (building.stub || building.upgrading) {
				HealthComponent health = ComponentMappers.Health.get(e);
				
				// Example: virtualDelta 10 gives 4 * 10 = 40 units of work.
				float workForce = computeVirtualWorkForce(building) * virtualDelta;

				float constructionSpeed = this.constructionSpeed;
				float add = constructionSpeed * workForce;
				float currentHealth = health.health;
				float newHealth = currentHealth + add;
				
				float maxHealth = health.maxHealth - 1f; // Stay stub unless fully repaired
				// Example: maximum 100, health 90, speed 0.3, virtualDelta 10 gives 90 + 12 = 102,
				// capped to 99; the next real update with a nearby assignee passes 100 and
				// completes the building.
				health.health = newHealth > maxHealth ? maxHealth : newHealth;
			}
		}
	}

	@Override
	public void dispose() {
		Array<Vector2> availableSlots = this.availableSlots;
		// Frees the cached slot vectors back to the pool before the list is dropped.
		while (availableSlots.size > 0) {
			Pools2.vector2Pool.free(availableSlots.pop());
		}

		SacrificesGame instance = SacrificesGame.instance;
		Translator localization = instance.localization;
		
		GameStateSystem gameState = game.state;
		String playerName = gameState.getPlayerName();
		PlayerTitle playerTitle = gameState.getPlayerTitle();

		for (Entity stub : entities) {
			BuildingComponent building = ComponentMappers.Building.get(stub);
			// Only progress buildings that are to be built or upgraded
			if (building.stub || building.upgrading) {
				HealthComponent health = ComponentMappers.Health.get(stub);

				float remainingHealth = health.maxHealth - health.health;
				float remainingWorkForce = computeVirtualWorkForce(building) * constructionSpeed;

				// The cast truncates the quotient to whole seconds before it is scaled to
				// milliseconds. Example: 30 health left at 4 * 0.3 = 1.2 per second gives 25 s, so
				// the event is due 25000 ms from now.
				long endTime = (long) (remainingHealth / remainingWorkForce) * 1000L + System.currentTimeMillis();
				instance.trackEvent(
						endTime,
						localization.format("game.teaser.construction", localization.titledName(playerName, playerTitle),
								localization.buildingName(building.type)));
			}
		}
	}

	// Misc
	
	public int getStubCount() {
		// Counts stubs only; buildings that are being upgraded are not included.
		int count = 0;

		for (Entity stub : entities) {
			BuildingComponent building = ComponentMappers.Building.get(stub);
			if (building.stub) {
				count++;
			}
		}
		
		return count;
	}

	/**
	 * <p>
	 * Creates a new building stub at position <tt>position</tt> according to
	 * <tt>type</tt>, provided that its cost can be spent.
	 * </p>
	 * 
	 * @param position
	 * @param type
	 * @return The newly created stub entity, or null if it could not be afforded
	 */
	public Entity createStub(Vector2 position, BuildingType type) {
		Entity result;
		
		SuppliesComponent cost = this.cost;
		cost.reset();
		type.computeCost(cost);
		
		// The entity is created and the constructions statistic is counted only when spendSupplies
		// reports that the cost was paid.
		if (game.state.spendSupplies(cost, true)) {
			result = factory.createBuilding(type, position.x, position.y, true, true);
			game.statistics.getStatistics().constructions++;
		} else {
			result = null;
		}
		
		return result;
	}

	/**
	 * Returns the shared scratch object, which is valid only until the next cost query.
	 */
	public SuppliesComponent getCost(BuildingType type) {
		SuppliesComponent cost = this.cost;
		cost.reset();
		type.computeCost(cost);
		return cost;
	}

	public boolean canAfford(BuildingType type) {
		SuppliesComponent cost = this.cost;
		cost.reset();
		type.computeCost(cost);
		// Compares against the nation stock without spending anything.
		return cost.isTotallyLowerOrEqualThan(supplies);
	}

	public boolean canAffordUpgrade(BuildingType type) {
		SuppliesComponent supplies = getUpgradeCost(type);
		// Returns false for a top-tier type, because getUpgradeCost gives null when there is no
		// next tier.
		return supplies != null && supplies.isTotallyLowerOrEqualThan(this.supplies);
	}

	/**
	 * Calls the private upgradeBuilding directly, so no supplies are charged for these upgrades.
	 */
	public void upgradeAllBuildingsOfType(BuildingType ofType) {
		for (Entity building : entities) {
			BuildingComponent component = ComponentMappers.Building.get(building);
			if (component.type == ofType) {
				upgradeBuilding(building, component);
			}
		}
	}

	public void upgradeBuilding(Entity building) {
		BuildingComponent component = ComponentMappers.Building.get(building);
		SuppliesComponent cost = getUpgradeCost(component.type);
		// Charges only the difference between tiers; nothing happens when there is no next tier or
		// the spend fails.
		if (cost != null && game.state.spendSupplies(cost, true)) {
			upgradeBuilding(building, component);
		}
	}

	/**
	 * Candidates are four diagonal points around each existing building, with spacing that grows
	 * with both sizes. Example: a new 4x4 type next to a 4x4 building at (10,10) gives offset 2,
	 * gap 1.6, xOffset 3 and yOffset 2.6, so the candidates are (7,12.6), (13,12.6), (7,7.4) and
	 * (13,7.4). The returned list is the shared field, and the next call frees its vectors.
	 */
	public Array<Vector2> getAvailableBuildingSlots(BuildingType type) {

		// Compute position candidates
		Array<Vector2> availableSlots = this.availableSlots;
		ImmutableArray<Entity> entities = this.entities;

		float proposedBlockWidth = type.width();
		float proposedBlockHeight = type.height();

		float offset = 1f + proposedBlockWidth / 4f;
		float gap = 0.6f + proposedBlockHeight / 4f;
		float depth = proposedBlockHeight;

		// Free all entries
		while (availableSlots.size > 0) {
			Pools2.vector2Pool.free(availableSlots.pop());
		}

		PhysicsSystem physics = game.physics;
		Rectangle worldRectangle = physics.getWorldRectangle();
		// Path polygons count as obstacles, so no candidate may put a corner on a path.
		Array<Polygon> notBuildable = physics.getPathPolygons();
		for (int i = 0, n = entities.size(); i < n; i++) {
			Entity e = entities.get(i);
			BuildingComponent building = ComponentMappers.Building.get(e);
			BuildingType eType = building.type;

			float bx = building.cellX;
			float by = building.cellY;
			float w = eType.width();
			float h = eType.height();

			float xOffset = offset + w / 4f;
			float yOffset = gap + h / 4f;

			if (h > 4f) {
				// Magical values that function
				yOffset += 0.008f;
				xOffset += 0.008f;
			}

			// Top
			tryAddToSlots(availableSlots, bx - xOffset, by + yOffset, proposedBlockWidth, proposedBlockHeight, depth,
					notBuildable, worldRectangle); // Top-left
			tryAddToSlots(availableSlots, bx + xOffset, by + yOffset, proposedBlockWidth, proposedBlockHeight, depth,
					notBuildable, worldRectangle); // Top-right

			// Bottom
			tryAddToSlots(availableSlots, bx - xOffset, by - yOffset, proposedBlockWidth, proposedBlockHeight, depth,
					notBuildable, worldRectangle); // Bottom-left
			tryAddToSlots(availableSlots, bx + xOffset, by - yOffset, proposedBlockWidth, proposedBlockHeight, depth,
					notBuildable, worldRectangle); // Bottom-right
		}

		return availableSlots;
	}

	private void tryAddToSlots(Array<Vector2> candidates, float x, float y, float w, float h, float depth, Array<Polygon> polygons, Rectangle box) {
		// Points outside the world rectangle are dropped before any other check.
		if (box.contains(x, y)) {
			Array<Vector2> available = candidates;
			// The proposed height serves as the duplicate tolerance: a candidate within that
			// distance of an existing one on both axes is skipped.
			float epsilon = depth;
			
			boolean exist = false;
			for (int i = 0, n = available.size; i < n; i++) {
				if (available.get(i).epsilonEquals(x, y, epsilon)) {
					exist = true;
					break;
				}
			}
			
			// The cheap duplicate test runs before the polygon test.
			if (!exist && canBuildHere(x, y, w, h, polygons)) {
				available.add(Pools2.vector2Pool.obtain().set(x, y));
			}
		}
	}

	// Helpers

	private boolean canBuildHere(float x, float y, float width, float height, Array<Polygon> obstacles) {
		float[] vertices = WorldGraph.computeNodePositions(x, y, width, height, TmpVertices);

		// A site is rejected when any of its four corner points lies inside any obstacle polygon.
		for (int i = 0; i < 4; i++) {
			float px = vertices[i * 2];
			float py = vertices[i * 2 + 1];
			for (int j = 0, n = obstacles.size; j < n; j++) {
				if (obstacles.get(j).contains(px, py)) {
					return false;
				}
			}
		}
		return true;
	}
	
	private float computeVirtualWorkForce(BuildingComponent building) {
		// The building argument is ignored; every building gets the same value of 4.
		return VirtualWorkersDuringFastForward * VirtualWorkersSpeed;
	}

	private float computeWorkForce(BuildingComponent building, SteerableBase requester) {
		// Acquire coord
		Vector2 me = requester.getPosition();
		float total = 0;

		// Requires building.mission, which the entity listener sets when the building is added.
		for (Entity unit : ComponentMappers.Mission.get(building.mission).mission.assignees) {
			
			// Only assignees close enough to the building take part
			
			float distance2 = ComponentMappers.Steerable.get(unit).steerable.getPosition().dst2(me);
			if (distance2 > 49f) { // 7^2 = 49
				continue;
			}

			// Each counted unit adds its speed plus 1, so a unit with speed 0 still adds 1.
			// Example: speeds 1 and 2 give a total of 5.
			total = statsSystem.getStats(unit).speed + 1 + total;
		}
		return total;
	}
	
	private SuppliesComponent getUpgradeCost(BuildingType buildingType) {
		BuildingType upgraded = buildingType.next();
		// A null next tier marks the top tier, and callers treat a null cost as meaning no upgrade
		// is possible.
		if (upgraded == null) {
			return null;
		} else {
			SuppliesComponent cost = this.cost;
			cost.reset();
			buildingType.computeCost(cost);

			SuppliesComponent cost2 = this.cost2;
			cost2.reset();
			upgraded.computeCost(cost2);
			
			// Compute difference
			cost2.sub(cost);
			
			// The shared cost2 is returned, so the next call to this method overwrites it.
			return cost2;
		}
	}

	/**
	 * Raises the maximum health to the next tier's value while current health stays as it is, so
	 * updateBuffered sees a deficit and builds up to completion. The type stays the old tier until
	 * then.
	 */
	private void upgradeBuilding(Entity building, BuildingComponent component) {

		BuildingType buildingType = component.type, upgraded = buildingType.next();

		if (upgraded != null) {
			game.health.setMaxHealth(building, upgraded.health());

			component.upgrading = true;
			component.disabled = true;
			game.spriter.initializeSpriterPlayer(building);

			GroundType gt = upgraded.groundType();
			if (gt != buildingType.groundType()) {
				float bx = component.cellX;
				float by = component.cellY;

				boolean changed = false;
				Array<GroundItem> items = game.getGroundItems();
				for (int i = 0, n = items.size; i < n; i++) {
					GroundItem it = items.get(i);
					// A ground item within 0.1 of the cell on both axes is taken as the building's
					// own item; it is retyped and handed to rendering again.
					if (MathUtils.isEqual(it.x, bx, 0.1f) && MathUtils.isEqual(it.y, by, 0.1f)) {
						changed = true;
						it.type = gt;
						game.rendering.addGroundItem(it);
						break;
					}
				}

				if (!changed) {
					Vector2 center = Pools2.vector2Pool.obtain().set(bx, by);
					// When no item matches, a cleared area is made instead, sized at 0.6 times the
					// old type's larger dimension. Example: width 4 and height 3 give 2.4.
					game.physics.createClearedArea(center, 0.6f * Math.max(buildingType.width(), buildingType.height()),
							gt, true);
					Pools2.vector2Pool.free(center);
				}
			}
		}
	}

	private void achieveBuilding(Entity building, BuildingComponent component) {

		// For an upgrade the type has already advanced in updateBuffered; for a stub it is the
		// type the stub was created with.
		component.type.upgrade(game, building);

		component.stub = false;
		component.upgrading = false;
		component.disabled = false;
		game.spriter.initializeSpriterPlayer(building);
	}
}
