/*
 * Keeps the game's spatial state: it moves steering entities each frame, keeps a sector-based
 * space analyzer in step with the camera, and rebuilds a building-based path-finding graph
 * whenever one is needed. Entities reach the analyzer through the engine listener callbacks, which
 * sort them into Active, Local or Global. Building changes only clear a validity flag. The
 * periodic refresh in update rebuilds the graph and drops every cached CollisionProximity neighbor
 * list. Exits come from the game seed, so they are the same on each run with that seed.
 */
package net.prideno.sacrifices.game.physics;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.ai.pfa.Connection;
import com.badlogic.gdx.ai.steer.Proximity;
import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Predicate;

import java.util.Random;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.FastForwardableSystem;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GroundItem;
import net.prideno.sacrifices.game.GroundType;
import net.prideno.sacrifices.game.construction.BuildingComponent;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.game.physics.pathfinding.WorldGraph;
import net.prideno.sacrifices.game.physics.pathfinding.WorldNode;
import net.prideno.sacrifices.game.physics.pathfinding.WorldPathFinder;
import net.prideno.sacrifices.game.rendering.CulledComponent;
import net.prideno.sacrifices.game.rendering.SpriterComponent;
import net.prideno.sacrifices.utils.IntervalAccumulator;
import net.prideno.sacrifices.utils.SkippingAccumulator;
import net.prideno.sacrifices.utils.Pools2;
import net.prideno.sacrifices.utils.geometry.RectangleMath;
import net.prideno.sacrifices.utils.math.VectorMath;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

public class PhysicsSystem extends FastForwardableSystem implements EntityListener, Disposable {

	/**
	 * Divides the analyzeChunk constructor argument into the per-refresh share that is handed to
	 * the space analyzer.
	 */
	private static final float SecondsToAnalyzeAll = 5f;

	/**
	 * One cached neighbor query per Active entity, keyed by entity; entries are added and removed
	 * by the entity listener callbacks.
	 */
	private final ObjectMap<Entity, CollisionProximity> collisionProximities = new ObjectMap<>();
	/**
	 * Scratch list of pooled building rectangles, filled and emptied within one graph rebuild.
	 */
	private final Array<Rectangle> boxes = new Array<>();
	private final Array<Circle> obstacles = new Array<>();
	private final Array<Polygon> polygons = new Array<>();

	/**
	 * Cleared by building add/remove events and set again only by checkPathFindingGraph, so a
	 * rebuild happens at most once per periodic refresh.
	 */
	private boolean pathfindingGraphValid = false;

	/**
	 * Reused result arrays: each call to their getters clears and refills them, so callers must
	 * not keep them across calls.
	 */
	private final Array<Rectangle> visibleSectorRectangles = new Array<>();
	private final Array<SteerableBase> visibleSteerables = new Array<>();

	private final float width, height;
	private final Rectangle worldBounds;
	private final Vector2 worldCenter;
	private final float analyzeChunk;
	private final IntervalAccumulator analyzeBuffer;
	private final SteerableSpaceAnalyzer space;
	private final ImmutableArray<Entity> movingEntities;
	private final ImmutableArray<Entity> buildingEntities;

	/**
	 * Exits as placed on the fixed 200 by 200 layout, and the same points pulled toward the center
	 * for worlds of a different area.
	 */
	private final Vector2[] exits, boundedExits;

	private final WorldPathFinder pathFinder;
	private final EntityListener buildingListener;

	public PhysicsSystem(GameWorld game, float analyzeChunk) {
		super(game);

		// Layout space is fixed at 200 by 200; the real bounds are the game size centered on (100,
		// 100).
		width = 200f;
		height = 200f;

		worldBounds = new Rectangle(0, 0, width, height);
		worldCenter = worldBounds.getCenter(new Vector2());

		worldBounds.width = game.width;
		worldBounds.height = game.height;
		worldBounds.setCenter(worldCenter);

		// For example, an argument of 1 gives a per-refresh share of 0.2, while the accumulator
		// still uses the full 1.
		this.analyzeChunk = analyzeChunk / SecondsToAnalyzeAll;
		this.analyzeBuffer = new SkippingAccumulator(analyzeChunk);

		space = new LazySteerableSpaceAnalyzer(200, 200, 8, 6) {
			@Override
			protected void onVisibilityChanged(Entity entity, boolean visible) {
				if (visible) {
					entity.remove(CulledComponent.class);
				} else {
					entity.add(PhysicsSystem.this.game.createComponent(CulledComponent.class));
				}
				// Also invalidate the collision detection system
				CollisionProximity proximity = collisionProximities.get(entity);
				if (proximity != null) {
					proximity.invalidate();
				}
			}
		};

		// All sectors visible at the beginning
		space.resetSectorsVisibility(true);

		movingEntities = game.getEntities(Families.SteeringSteerable);
		buildingEntities = game.getEntities(Families.Building);

		Random seedGenerator = new RandomXS128(game.seed());

		// Exit 0 sits just above the top edge. Its x is 20 times the difference of two floats in
		// [0, 1), plus 200, taken modulo 200, so it falls within 20 of x = 0 on either side. Exits
		// 1 and 2 sit just past the right and left edges, within 3 of mid-height.
		exits = new Vector2[]{
			new Vector2(((seedGenerator.nextFloat() - seedGenerator.nextFloat()) * 20 + width) % width, height + 3),
			new Vector2(width + 3, (seedGenerator.nextFloat() - seedGenerator.nextFloat()) * 3 + height * .5f),
			new Vector2(-3, (seedGenerator.nextFloat() - seedGenerator.nextFloat()) * 3 + height * .5f)
		};

		int length = exits.length;
		float area = game.width * game.height;
		// An area of 40000 is the 200 by 200 layout, so the raw exits are used unchanged.
		if (MathUtils.isEqual(area, 40000f, .01f)) {
			boundedExits = exits;
		} else {
			// This is passed to limit2, which caps the squared length, so the real distance cap is
			// the square root: a 100 by 100 world gives 3300, about 57.4 units from the center.
			float maxDistanceFromCenter = .33f * area;
			boundedExits = new Vector2[length];
			Vector2 tmp = Pools2.vector2Pool.obtain();
			for (int i = 0; i < length; i++) {
				boundedExits[i] = new Vector2().set(worldCenter).add(tmp.set(exits[i]).sub(worldCenter).limit2(maxDistanceFromCenter));
			}
			Pools2.vector2Pool.free(tmp);
		}

		pathFinder = new WorldPathFinder();

		// Building changes only mark the graph stale; the rebuild waits for the next periodic
		// refresh or for forceCheckPathFindingGraph.
		buildingListener = new EntityListener() {
			@Override
			public void entityAdded(Entity entity) {
				invalidatePathFindingGraph();
			}

			@Override
			public void entityRemoved(Entity entity) {
				// Skip invalidation while the game is being disposed
				if (!PhysicsSystem.this.game.disposing)
					invalidatePathFindingGraph();
			}
		};
	}

	// Public API

	public Proximity<Vector2> getCollisionProximity(Entity entity) {
		return collisionProximities.get(entity);
	}

	public Array<Vector2> getPath(Vector2 from, Vector2 to) {
		return pathFinder.findPath(from, to);
	}

	public Array<Vector2> getWaypoints() {
		return pathFinder.getWaypoints();
	}

	public Array<Polygon> getPathPolygons() {
		// Points to the live polygon list; its pooled polygons are freed and replaced on every
		// graph rebuild.
		return polygons;
	}

	public Array<Connection<WorldNode>> getPaths() {
		return pathFinder.getConnections();
	}

	public Rectangle getWorldRectangle() {
		return worldBounds;
	}

	public Vector2 getWorldCenter() {
		return worldCenter;
	}

	public Array<Rectangle> getVisibleSectorRectangles() {
		visibleSectorRectangles.clear();
		// The returned rectangles are the sectors' own bounds objects, not copies.
		for (SpaceAnalyzerSector sector : space.getSectors()) {
			if (sector.visible)
				visibleSectorRectangles.add(sector.bounds);
		}
		return visibleSectorRectangles;
	}

	// System overrides

	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);
		// Only Families.Steerable entities reach entityAdded and entityRemoved; buildings
		// additionally go to buildingListener.
		engine.addEntityListener(Families.Steerable, 0, this);
		engine.addEntityListener(Families.Building, 0, buildingListener);
	}

	@Override
	public void removedFromEngine(Engine engine) {
		engine.removeEntityListener(buildingListener);
		engine.removeEntityListener(this);
		super.removedFromEngine(engine);
	}

	// Entity listener

	@Override
	public void entityAdded(Entity entity) {
		// Steering entities enter the analyzer only if they also match Families.Name; all other
		// matched entities become Global when highlightable and Local otherwise.
		if (Families.Steering.matches(entity)) {
			if (Families.Name.matches(entity)) {
				space.add(entity, SpaceAnalyzerEntityType.Active);
				collisionProximities.put(entity, new CollisionProximity(entity, .3f));
			}
		} else {
			space.add(entity, Families.Highlightable.matches(entity) ? SpaceAnalyzerEntityType.Global : SpaceAnalyzerEntityType.Local);
		}
	}

	@Override
	public void entityRemoved(Entity entity) {
		// Removal from the analyzer is unconditional, while a proximity entry exists only for
		// steering entities.
		space.remove(entity);
		if (Families.Steering.matches(entity)) {
			collisionProximities.remove(entity);
		}
	}

	// Disposable

	@Override
	public void dispose() {
		// Only circles and polygons are still held here; boxes are returned to their pool at the
		// end of each rebuild.
		while (obstacles.size > 0) {
			Pools2.circlePool.free(obstacles.pop());
		}
		while (polygons.size > 0) {
			Pools2.vertexPool.free(polygons.pop());
		}
		pathFinder.dispose();
	}

	// Internals

	@Override
	public void update(float delta) {

		// Periodically refresh the space partition and the path finding graph
		if (analyzeBuffer.accumulate(delta) > 0) {
			// The space refresh comes before the graph check, and it also resets every cached
			// proximity.
			updateSpacePartition();
			checkPathFindingGraph();
		}

		// Move steerable entities
		ComponentMapper<SteerableComponent> moveSteerables = ComponentMappers.Steerable;
		ComponentMapper<SteeringBehaviorComponent> steerings = ComponentMappers.Steering;
		ImmutableArray<Entity> entities = movingEntities;
		for (int i = 0, size = entities.size(); i < size; i++) {
			Entity movingEntity = entities.get(i);

			// Every entity in movingEntities must hold a LimitedSteerable and a
			// SteeringBehaviorComponent, otherwise the cast or the get fails.
			LimitedSteerable steerable = (LimitedSteerable) moveSteerables.get(movingEntity).steerable;
			SteeringBehaviorComponent steering = steerings.get(movingEntity);

			Vector2 linearVelocity = steerable.getLinearVelocity();
			// Position advances with the velocity from before this frame's steering. For example,
			// velocity (2, 0) with delta 0.5 moves the entity by (1, 0).
			steerable.getEvolvingPosition().mulAdd(linearVelocity, delta);

			// Orientation is set from the velocity angle in degrees.
			steerable.setOrientation(linearVelocity.angle());

			// Steering is applied after the move and the speed is clamped. With velocity (2, 0),
			// linear steering (0, 4), delta 0.5 and max speed 2, the result is (2, 2) limited to
			// about (1.41, 1.41).
			linearVelocity.mulAdd(steering.steeringOutput.linear, delta).limit(steerable.getMaxLinearSpeed());
		}
	}

	public void updateSpacePartition() {
		Rectangle viewport = game.camera.getViewport();
		// Sectors overlapping the camera viewport become visible; visibility changes arrive
		// through onVisibilityChanged.
		space.refresh(RectangleMath.fromViewport(viewport), analyzeChunk);

		// Sector contents may have changed, so every cached neighbor list is dropped.
		for (CollisionProximity proximity : collisionProximities.values()) {
			proximity.invalidate();
		}
	}

	/**
	 * Returns the steerable's evolving position if it has one, its position otherwise.
	 *
	 * @param component Steerable component
	 * @return Evolving position
	 */
	public Vector2 getEvolvingPosition(SteerableComponent component) {
		SteerableBase lastComputedSteerable = component.steerable;
		if (lastComputedSteerable instanceof LimitedSteerable) {
			return ((LimitedSteerable) lastComputedSteerable).getEvolvingPosition();
		} else {
			return lastComputedSteerable.getPosition();
		}
	}

	public Array<SteerableBase> getAllSteerables() {
		Array<SteerableBase> all = visibleSteerables;
		all.clear();

		// A steerable can be listed in several visible sectors, so duplicates are skipped by
		// identity; the contains check makes this quadratic in the count.
		for (SpaceAnalyzerSector sector : space.getSectors()) {
			if (sector.visible) {
				for (SteerableBase s : sector.steerables) {
					if (!all.contains(s, true)) {
						all.add(s);
					}
				}
			}
		}

		return all;
	}

	public Entity findClosestEntity(Entity entity, Predicate<Entity> predicate) {
		return space.findClosestEntity(entity, predicate);
	}

	public Entity findSomeEntityInRange2(Entity entity, float range2, Predicate<Entity> predicate) {
		return space.findSomeEntityInRange2(entity, range2, predicate);
	}

	public Entity findClosestEntityInRange2(Entity entity, float range2, Predicate<Entity> predicate) {
		return space.findClosestEntityInRange2(entity, range2, predicate);
	}

	public Array<Entity> findEntitiesInRange2(Entity entity, float range2, Predicate<Entity> predicate) {
		return space.findEntitiesInRange2(entity, range2, predicate);
	}

	public Vector2 findRandomBorderLocation(Vector2 result) {
		Vector2 center = worldCenter;

		// Picks either the top/bottom edges or the left/right edges, then a point one unit outside
		// the bounds. For a 200 by 200 world centered at (100, 100), a top/bottom pick gives y
		// equal to -1 or 201 and x in [0, 200]. This uses the shared MathUtils random, not the
		// seed.
		boolean distMax = MathUtils.randomBoolean();
		float width2 = worldBounds.width * .5f;
		float height2 = worldBounds.height * .5f;

		if (distMax) {
			result.set(center.x + MathUtils.random(-width2, width2), center.y + MathUtils.randomSign() * (height2 + 1f));
		} else {
			result.set(center.x + MathUtils.randomSign() * (width2 + 1f), center.y + MathUtils.random(-height2, height2));
		}
		return result;
	}

	public Vector2[] getRawExits() {
		return exits;
	}

	public Vector2[] getExits() {
		return boundedExits;
	}

	public Vector2 getClosestExit(Vector2 position) {
		Vector2 nearest = null;
		float minimum = Float.MAX_VALUE;

		Vector2[] possibilities = boundedExits;
		// The loop starts at index 1, so exit 0 is never chosen here; the result is null only when
		// there are fewer than two exits.
		for (int i = 1, len = possibilities.length; i < len; i++) {
			Vector2 currentExit = possibilities[i];

			float sqrDst = currentExit.dst2(position);
			if (sqrDst < minimum) {
				minimum = sqrDst;
				nearest = currentExit;
			}
		}
		return nearest;
	}

	public Vector2 getRandomExit() {
		Vector2[] possibilities = boundedExits;
		// Likewise draws only from indices 1 up to the last index.
		return possibilities[MathUtils.random(1, possibilities.length - 1)];
	}

	public boolean entityIsInside(Entity entity) {
		Vector2 position = ComponentMappers.Steerable.get(entity).steerable.getPosition();
		return worldBounds.contains(position);
	}

	public void bringEntityInside(Entity entity) {
		SteerableComponent component = ComponentMappers.Steerable.get(entity);
		if (component != null) {
			SteerableBase steerable = component.steerable;
			Vector2 position = steerable.getPosition();
			// The position is written back only when bringInside returns a vector, and writing it
			// requires a LimitedSteerable.
			Vector2 inBounds = VectorMath.bringInside(worldBounds, position);
			if (inBounds != null) {
				((LimitedSteerable) steerable).setPosition(inBounds);
			}
		}
	}

	/**
	 * Makes sure there are no trees inside a cleared area
	 */
	public void enforceClearedAreas() {
		ImmutableArray<Entity> trees = game.getEntities(Families.Tree);
		Array<GroundItem> groundItems = game.getGroundItems();
		Vector2 groundPosition = Pools2.vector2Pool.obtain();
		for (GroundItem groundItem : groundItems) {
			groundPosition.set(groundItem.x, groundItem.y);
			// The threshold is (radius + 1) squared. For example, radius 3 gives 16, so a tree 3.9
			// units away is removed and one 4 units away is kept.
			float radiusSquared = groundItem.radius + 1;
			radiusSquared *= radiusSquared;
			for (Entity tree : trees) {
				Vector2 position = ComponentMappers.Steerable.get(tree).steerable.getPosition();
				if (position.dst2(groundPosition) < radiusSquared) {
					game.removeEntity(tree);
				}
			}
		}
		Pools2.vector2Pool.free(groundPosition);
	}

	public void createClearedArea(Vector2 where, float radius, GroundType cleared, boolean animate) {
		ImmutableArray<Entity> trees = game.getEntities(Families.Tree);

		ComponentMapper<SpriterComponent> m = ComponentMappers.Spriter;

		float radiusSquared = radius + 1;
		radiusSquared *= radiusSquared;
		for (Entity tree : trees) {
			Vector2 position = ComponentMappers.Steerable.get(tree).steerable.getPosition();
			if (position.dst2(where) < radiusSquared) {
				if (animate) {
					game.touch.disableTouch(tree);

					SpriterPlayer player = m.get(tree).player;
					player.speed = MathUtils.random(.5f, 1f);
					// The tree falls left when the clearing center lies to its right, and the
					// direction is inverted when the sprite is mirrored (negative x scale).
					boolean falling = where.x > position.x;
					if (player.getScaleX() < 0) {
						falling = !falling;
					}
					// Touch is disabled first so the tree can't be interacted with while it falls;
					// the entity is removed only once the animation finishes.
					player.playAnimationOnce(falling ? "FallingLeft" : "FallingRight", new Runnable() {
						@Override
						public void run() {
							game.removeEntity(tree);
						}
					}, false);
				} else {
					game.removeEntity(tree);
				}
			}
		}

		// Recording the item makes later canGrowTree and enforceClearedAreas calls honor this
		// clearing.
		GroundItem item = new GroundItem(where.x, where.y, radius, cleared);
		game.getGroundItems().add(item);
		game.rendering.addGroundItem(item);
	}

	public boolean canGrowTree(Vector2 where) {
		Array<GroundItem> groundItems = game.getGroundItems();
		Vector2 groundPosition = Pools2.vector2Pool.obtain();
		// The finally block returns the pooled vector even on the early false return.
		try {
			for (GroundItem groundItem : groundItems) {
				groundPosition.set(groundItem.x, groundItem.y);
				float radiusSquared = groundItem.radius + 1;
				radiusSquared *= radiusSquared;
				if (where.dst2(groundPosition) < radiusSquared) {
					return false;
				}
			}
		} finally {
			Pools2.vector2Pool.free(groundPosition);
		}
		return true;
	}

	// Path finding

	public void forceCheckPathFindingGraph() {
		invalidatePathFindingGraph();
		checkPathFindingGraph();
	}

	private void checkPathFindingGraph() {
		if (!pathfindingGraphValid) {
			// The flag is set before the rebuild, so building events during the rebuild mark the
			// graph stale again.
			pathfindingGraphValid = true;

			final Array<Rectangle> boxes = this.boxes;
			Array<Circle> obstacles = this.obstacles;
			Array<Polygon> polygons = this.polygons;

			Pool<Circle> circles = Pools2.circlePool;
			while (obstacles.size > 0) {
				circles.free(obstacles.pop());
			}

			Pool<Polygon> vertexes = Pools2.vertexPool;
			while (polygons.size > 0) {
				vertexes.free(polygons.pop());
			}

			Pool<Rectangle> rectangles = Pools2.rectanglePool;
			ImmutableArray<Entity> buildings = buildingEntities;
			for (int i = 0, size = buildings.size(); i < size; i++) {
				Entity building = buildings.get(i);
				BuildingComponent buildingComponent = ComponentMappers.Building.get(building);
				BuildingType buildingType = buildingComponent.type;
				float x = buildingComponent.cellX;
				float y = buildingComponent.cellY;
				float w = buildingType.width();
				float h = buildingType.height();
				// The box uses the building's cell coordinates and its type's size, while the
				// circle below uses the steerable's position and bounding radius.
				boxes.add(rectangles.obtain().setSize(w, h).setPosition(x, y));

				SteerableBase obstacle = ComponentMappers.Steerable.get(building).steerable;
				Circle circle = circles.obtain();
				circle.set(obstacle.getPosition(), obstacle.getBoundingRadius());
				obstacles.add(circle);

				Polygon polygon = vertexes.obtain();
				// Eight floats hold four (x, y) node positions, which become the polygon vertices.
				polygon.setVertices(WorldGraph.computeNodePositions(x, y, w, h, new float[8]));
				polygons.add(polygon);
			}

			pathFinder.setNodes(boxes, obstacles);

			// Only the circles and polygons stay alive until the next rebuild; the rectangles go
			// straight back to their pool.
			while (boxes.size > 0) {
				rectangles.free(boxes.pop());
			}
		}
	}

	private void invalidatePathFindingGraph() {
		pathfindingGraphValid = false;
	}

	/**
	 * Neighbor query for one Active entity, computed from the space analyzer on demand and cached
	 * until invalidate is called.
	 */
	class CollisionProximity implements Proximity<Vector2> {

		private final Entity entity;
		private final Steerable<Vector2> owner;
		private final float margin;
		private final Array<SteerableBase> tmp = new Array<>();

		private Array<SteerableBase> last;

		public CollisionProximity(Entity entity, float margin) {
			this.entity = entity;
			owner = ComponentMappers.Steerable.get(entity).steerable;
			this.margin = margin;
		}

		@Override
		public Steerable<Vector2> getOwner() {
			return owner;
		}

		/**
		 * The owner is fixed at construction; this setter ignores its argument.
		 */
		@Override
		public void setOwner(Steerable<Vector2> owner) {}

		void invalidate() {
			last = null;
		}

		@Override
		public int findNeighbors(ProximityCallback<Vector2> callback) {
			// An empty result is cached too, so no new query runs until invalidation.
			if (last == null) {
				tmp.clear();
				// The margin is passed as the search distance, which is 0.3 for proximities
				// created by entityAdded.
				Array<SteerableBase> found = space.findLocalSteerablesInDistance(entity, margin);
				if (found.size > 0) {
					// The results are copied into this proximity's own array, which the cache then
					// holds.
					tmp.addAll(found);
				}
				last = tmp;
			}

			for (SteerableBase neighbor : last) {
				callback.reportNeighbor(neighbor);
			}

			// Every cached neighbor is reported, and the count returned equals the number
			// reported.
			return last.size;
		}
	}
}
