/*
 * Keeps a spatial index of steerable entities on a fixed grid of sectors, so game systems can ask
 * which entities are near a point or near another entity. Entities added as Active or Global get
 * an EntityData record holding distance entries to the other tracked entities and to the members
 * of their sector. Other entity types only join a sector. refresh updates sector visibility, then
 * recomputes and sorts the distances for a share of the moving entities on each call. The range
 * queries read these lists in order and stop early. Distance and data records are recycled through
 * the two pools.
 */
package net.prideno.sacrifices.game.physics;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Predicate;

import java.util.Comparator;
import java.util.Iterator;

import net.prideno.sacrifices.game.ComponentMappers;

/** Default {@link SteerableSpaceAnalyzer} implementation for steerables<br>
 * <br>
 * Active and global entities cache the squared distance to other entities. All entities are grouped into space containers by sectors. Only a share of the moving entities is recomputed every tick.*/
public class GreedySteerableSpaceAnalyzer implements SteerableSpaceAnalyzer {

	/**
	 * A cached pair record: the target entity, its steerable and the squared distance from the
	 * owning entity as of the last recompute.
	 */
	public static class EntityDistanceData {
		public Entity entity;
		public SteerableBase steerable;
		public float distance2;
	}

	/**
	 * Per-tracked-entity state. moving is true only for Active entities, and only those are
	 * recomputed in refresh.
	 */
	public static class EntityData {
		public SteerableBase steerable;
		public SpaceAnalyzerSector sector;
		public boolean moving;
		public final Array<EntityDistanceData> distances = new Array<>();
	}
	
	public static class EntityDistanceDataPool extends Pool<EntityDistanceData> {
		int count;

		@Override
		protected EntityDistanceData newObject() {
			return new EntityDistanceData();
		}

		@Override
		protected void reset(EntityDistanceData els) {
			els.entity = null;
			els.steerable = null;
			els.distance2 = 0;
		}
		
		/**
		 * Returns every element to this pool before clearing, so the array holds no records that
		 * the pool may hand out again.
		 */
		void freeAndClearArray(Array<EntityDistanceData> elses) {
			int size = elses.size;
			for (int i = 0; i < size; i++) {
				free(elses.get(i));
			}
			elses.clear();
		}
	}
	
	public static class EntityDataPool extends Pool<EntityData> {
		int count;
		
		private final EntityDistanceDataPool dataPool;
		
		public EntityDataPool(EntityDistanceDataPool dataPool) {
			super();
			this.dataPool = dataPool;
		}

		@Override
		protected EntityData newObject() {
			return new EntityData();
		}

		/**
		 * Frees the nested distance records into the shared distance pool, so a recycled
		 * EntityData starts with an empty list.
		 */
		@Override
		protected void reset(EntityData el) {
			el.moving = false;
			el.sector = null;
			el.steerable = null;
			dataPool.freeAndClearArray(el.distances);
		}
	}
	
	private final EntityDistanceDataPool distancePool = new EntityDistanceDataPool();
	private final EntityDataPool dataPool = new EntityDataPool(distancePool);
	
	private final ObjectMap<Entity, EntityData> entityData = new ObjectMap<>();
	/**
	 * Kept as a field so that each refresh resumes iterating where the previous one stopped,
	 * giving round-robin recomputation.
	 */
	private final ObjectMap.Entries<Entity, EntityData> entityIterator = new ObjectMap.Entries<Entity, EntityData>(entityData);
	/**
	 * tmpE and tmpS are returned by the queries and cleared on the next call, so callers must copy
	 * them if they keep results.
	 */
	private final Array<Entity> tmpE = new Array<>();
	private final Array<SteerableBase> tmpS = new Array<>();
	/**
	 * Orders entries by ascending squared distance; the early break in the range queries depends
	 * on this order.
	 */
	private final Comparator<EntityDistanceData> dataComparator = new Comparator<EntityDistanceData>() {
		@Override
		public int compare(EntityDistanceData o1, EntityDistanceData o2) {
			return Float.compare(o1.distance2, o2.distance2);
		}
	};
	
	private final SpaceAnalyzerSector[] sectors;
	private final int width, height, rows, columns;
	
	/**
	 * Sectors are stored row-major. For example, width 100 with 4 columns gives sectors 25 wide,
	 * and row 1, column 2 lands at index 1*4+2.
	 */
	public GreedySteerableSpaceAnalyzer(int width, int height, int columns, int rows) {
		this.width = width;
		this.height = height;
		this.columns = columns;
		this.rows = rows;
		float sectorWidth = width / (float) columns;
		float sectorHeight = height / (float) rows;
		sectors = new SpaceAnalyzerSector[rows * columns];
		for (int i=0;i < rows; ++i) {
			for (int j=0;j < columns; ++j) {
				SpaceAnalyzerSector m = new SpaceAnalyzerSector();
				m.bounds.setPosition(j * sectorWidth, i * sectorHeight);
				m.bounds.setSize(sectorWidth, sectorHeight);
				sectors[i * columns + j] = m;
			}
		}
	}

	/**
	 * Sets the flag without calling onVisibilityChanged, so the next refresh compares screen
	 * overlap against this value.
	 */
	@Override
	public void resetSectorsVisibility(boolean visible) {
		for (SpaceAnalyzerSector s : sectors)
			s.visible = visible;
	}

	@Override
	public Entity findSomeEntityInRange(Vector2 center, float radius, Predicate<Entity> filter) {
		return findSomeEntityInRange2(center, radius * radius, filter);
	}

	@Override
	public Entity findSomeEntityInRange2(Vector2 center, float squaredRadius, Predicate<Entity> filter) {
		SpaceAnalyzerSector s = findSector(center);
		Array<SteerableBase> steerables = s.steerables;
		// entities and steerables are parallel arrays, so index i refers to the same member in
		// both.
		Array<Entity> entities = s.entities;
		int len = steerables.size;
		for (int i = 0; i < len; ++i) {
			Entity e = entities.get(i);

			// Filter
			if (filter != null)
				if (!filter.evaluate(e)) continue;

			// Distance
			SteerableBase d = steerables.get(i);
			float d2 = d.getPosition().dst2(center);
			if (d2 <= squaredRadius)
				return e;
		}
		return null;
	}
	
	@Override
	public Array<Entity> findEntitiesInRange2(Entity entity, float squaredRadius, Predicate<Entity> filter) {
		tmpE.clear();
		EntityData origin = entityData.get(entity);
		Array<EntityDistanceData> targets = origin.distances;
		for (EntityDistanceData d : targets) {
			if (d.distance2 > squaredRadius) break;
			
			Entity ed = d.entity;
			if (filter == null || filter.evaluate(ed))
				tmpE.add(ed);
		}
		return tmpE;
	}

	@Override
	public Entity findSomeEntityInRange2(Entity entity, float squaredRadius, Predicate<Entity> filter) {
		return findClosestEntityInRange2(entity, squaredRadius, filter);
	}
	
	@Override
	public Entity findClosestEntityInRange2(Entity entity, float squaredRadius, Predicate<Entity> filter) {
		EntityDistanceData d = findClosestEntityDataInRange2(entity, squaredRadius, filter);
		return d == null ? null : d.entity;
	}

	public EntityDistanceData findClosestEntityDataInRange2(Entity entity, float squaredRadius, Predicate<Entity> filter) {
		EntityData origin = entityData.get(entity);
		Array<EntityDistanceData> targets = origin.distances;
		for (EntityDistanceData d : targets) {
			if (d.distance2 > squaredRadius) break;
			if (filter == null || filter.evaluate(d.entity))
				return d;
		}
		return null;
	}

	@Override
	public Array<SteerableBase> findLocalSteerablesInDistance(Entity entity, float distance) {
		tmpS.clear();
		EntityData origin = entityData.get(entity);
		float originSize = origin.steerable.getBoundingRadius();
		Array<EntityDistanceData> targets = origin.distances;
		
		int l = targets.size;
		for (int i=0; i < l; i++) {
			EntityDistanceData d = targets.get(i);
			SteerableBase sb = d.steerable;
			float targetSize = sb.getBoundingRadius();
			float d2 = (float) Math.sqrt(d.distance2) - originSize - targetSize;
			if (d2 > distance) continue;
			tmpS.add(sb);
		}
		
		return tmpS;
	}

	@Override
	public Array<SteerableBase> findSteerablesInRange2(Vector2 center, float squaredRadius, Predicate<Entity> filter) {
		tmpS.clear();
		SpaceAnalyzerSector s = findSector(center);
		Array<SteerableBase> steerables = s.steerables;
		Array<Entity> entities = s.entities;
		int len = steerables.size;
		for (int i = 0; i < len; ++i) {
			// Filter
			if (filter != null)
				if (!filter.evaluate(entities.get(i))) continue;
			SteerableBase st = steerables.get(i);
			float d2 = st.getPosition().dst2(center);
			if (d2 <= squaredRadius)
				tmpS.add(st);
		}
		return tmpS;
	}
	
	@Override
	public Entity findClosestEntity(Entity entity, Predicate<Entity> filter) {
		EntityData origin = entityData.get(entity);
		Array<EntityDistanceData> targets = origin.distances;
		for (EntityDistanceData e : targets) {
			Entity ed = e.entity;
			if (filter == null || filter.evaluate(ed))
				return ed;
		}
		return null;
	}

	@Override
	public SpaceAnalyzerSector[] getSectors() {
		return sectors;
	}
	
	/**
	 * The entity is stored only after the loop, so it never gets a distance entry to itself. Both
	 * directions of each pair receive the same squared distance.
	 */
	@Override
	public void add(Entity entity, SpaceAnalyzerEntityType type) {
		SteerableBase steerable = ComponentMappers.Steerable.get(entity).steerable;

		Vector2 pos = steerable.getPosition();
		EntityData data = null;

		switch (type) {
		// If entity is active or global, update other nodes
		case Active:
		case Global:
			
			// Global entities are tracked but not moving, so refresh never recomputes their lists.
			boolean active = type == SpaceAnalyzerEntityType.Active;

			data = dataPool.obtain();
			data.steerable = steerable;
			data.moving = active;

			Array<EntityDistanceData> bList = data.distances;
			// A Global entity pairs only with moving entities, while an Active one pairs with
			// every tracked entity.
			for (ObjectMap.Entry<Entity, EntityData> e : entityData) {
				Entity c = e.key;
				EntityData dc = e.value;

				// Skip distance computation if this is not an active entity and
				// the other one is not moving
				if (!active && !dc.moving) continue;

				SteerableBase st = dc.steerable;
				float dst2 = st.getPosition().dst2(pos);

				// Distances from the new entity to other one
				EntityDistanceData abEls = distancePool.obtain();
				abEls.entity = c;
				abEls.steerable = st;
				abEls.distance2 = dst2;
				bList.add(abEls);

				// Distances from other one to the new entity
				EntityDistanceData baEls = distancePool.obtain();
				baEls.entity = entity;
				baEls.steerable = steerable;
				baEls.distance2 = dst2;
				dc.distances.add(baEls);
			}

			entityData.put(entity, data);
			
			break;

		default:
			break;
		}

		// Every type joins a sector. For untracked types data is null, and addToSector then
		// registers them with the tracked entities in that sector.
		SpaceAnalyzerSector s = findSector(pos);
		addToSector(entity, steerable, s, data);
	}

	@Override
	public void remove(Entity entity) {
		EntityData data = entityData.remove(entity);
		
		// The sector is found from the current position, because untracked entities have no stored
		// sector.
		if (data == null) { // Entity has no distance data
			SteerableBase steerable = ComponentMappers.Steerable.get(entity).steerable;
			SpaceAnalyzerSector s = findSector(steerable.getPosition());
			removeFromSector(entity, s, data);
		} else { // Entity has distance data
			ObjectMap.Values<EntityData> datas = entityData.values();
			
			// Clear related items in other entities
			for (EntityData otherData : datas) {
				Array<EntityDistanceData> distances = otherData.distances;
				Iterator<EntityDistanceData> iterator = distances.iterator();
				while (iterator.hasNext()) {
					EntityDistanceData next = iterator.next();
					if (next.entity == entity) {
						distancePool.free(next);
						iterator.remove();
						// Every matching entry is removed from each list.
					}
				}
			}
			
			// Clear items in entity
			distancePool.freeAndClearArray(data.distances);

			// Clear sector
			data.sector.remove(entity);
			
			// Free empty entity data
			dataPool.free(data);
		}
	}

	@Override
	public void refresh(Rectangle screen, float stateRatio) {
		// Screen visibility
		for (SpaceAnalyzerSector s : sectors) {
			boolean wasVisible = s.visible;
			boolean isNewlyVisible = screen.overlaps(s.bounds);

			// onVisibilityChanged is called only when a sector's overlap with the screen flips,
			// once per entity in that sector.
			if (wasVisible != isNewlyVisible) {
				Array<Entity> entities = s.entities;
				int length = entities.size;
				for (int i = 0; i < length; ++i) {
					onVisibilityChanged(entities.get(i), isNewlyVisible);
				}
				s.visible = isNewlyVisible;
			}
		}

		// State tick
		int size = (int) (entityData.size * stateRatio);
		if (size <= 0 && entityData.size > 0) size = 1;
		int skipped = 0;

		ObjectMap.Entries<Entity, EntityData> iterator = entityIterator;
		for (int i = 0; i < size; ++i) {

			// Next
			if (!iterator.hasNext) iterator.reset();
			ObjectMap.Entry<Entity, EntityData> next = iterator.next();
			Entity entity = next.key; 
			if (entity == null) continue;

			// Check moving
			EntityData el = next.value;
			// Non-moving entries do not use up the budget. skipped stops the loop once a full lap
			// of the map has found no moving entity.
			if (!el.moving) {
				if (++skipped >= entityData.size) break;
				i--; // Fix the iteration count
				continue;
			}
			skipped = 0;
			SteerableBase steerable = el.steerable;

			Vector2 pos = steerable.getPosition();

			// Right sector ?
			SpaceAnalyzerSector s = findSector(pos);
			// Moves the entity when it has crossed into another sector, which swaps its
			// sector-member entries for those of the new sector.
			if (s != el.sector) {
				SpaceAnalyzerSector old = el.sector;
				removeFromSector(entity, old, el);
				addToSector(entity, steerable, s, el);
			}

			Array<EntityDistanceData> els = el.distances;
			
			// Update distances
			for (EntityDistanceData d : els) {
				float dst2 = d.steerable.getPosition().dst2(pos);
				d.distance2 = dst2;
			}
			
			els.sort(dataComparator);
		}
	}
	
	/**
	 * Empty hook for subclasses. It is called on sector visibility flips and whenever an entity
	 * enters a sector.
	 */
	protected void onVisibilityChanged(Entity entity, boolean visible) {
		
	}

	/**
	 * Entries created here keep distance2 0 from the pool reset until a refresh recomputes them.
	 */
	private void addToSector(Entity entity, SteerableBase steerable, SpaceAnalyzerSector s, EntityData data) {
		// An untracked entity is added as a target to each tracked entity whose sector is s, but
		// it keeps no list of its own.
		if (data == null) { // Entity has no distance data
			// Register to all tracked entities inside this sector
			ObjectMap.Values<EntityData> values = entityData.values();
			for (EntityData el : values) {
				if (el.sector == s) {
					EntityDistanceData node = distancePool.obtain();
					node.entity = entity;
					node.steerable = steerable;
					el.distances.add(node);
				}
			}
		} else { // Entity has distance data
			// Register every entity of the sector
			Array<EntityDistanceData> distances = data.distances;
			Array<SteerableBase> others = s.steerables;
			Array<Entity> otherEntities = s.entities;
			int size = others.size;
			for (int i = 0; i < size; ++i) {
				EntityDistanceData dist = distancePool.obtain();
				dist.entity = otherEntities.get(i);
				dist.steerable = others.get(i);
				distances.add(dist);
			}
			// Register new sector
			data.sector = s;
		}

		s.add(entity, steerable);

		// Visibility
		onVisibilityChanged(entity, s.visible);
	}

	/**
	 * The untracked branch removes the entity's entries only from tracked entities whose stored
	 * sector is s.
	 */
	private void removeFromSector(Entity entity, SpaceAnalyzerSector s, EntityData data) {
		if (data == null) { // Entity has no distance data
			ObjectMap.Values<EntityData> all = entityData.values();
			for (EntityData sgc : all) {
				if (sgc.sector == s) {
					Array<EntityDistanceData> distances = sgc.distances;
					Iterator<EntityDistanceData> iterator = distances.iterator();
					while (iterator.hasNext()) {
						EntityDistanceData next = iterator.next();
						Entity e = next.entity;
						
						if (e == entity) {
							distancePool.free(next);
							iterator.remove();
						}
					}
				}
			}
		} else { // Entity has distance data
			// Removes every entry whose steerable is a member of s, comparing by identity.
			Array<SteerableBase> others = s.steerables;
			// We already know the steerables as a list
			Iterator<EntityDistanceData> iterator = data.distances.iterator();
			while (iterator.hasNext()) {
				EntityDistanceData dnd = iterator.next();
				if (others.contains(dnd.steerable, true)) {
					distancePool.free(dnd);
					iterator.remove();
				}
			}
			data.sector = null;
		}
		// Removing from the sector must come after the membership scan above, because that scan
		// reads s.steerables.
		s.remove(entity);
	}

	/**
	 * Positions outside the area are clamped to an edge sector. For example, with width 100 and 4
	 * columns: x 30 gives (int)1.2, which is column 1; x -5 gives column 0; x 150 gives 6, clamped
	 * to column 3.
	 */
	private SpaceAnalyzerSector findSector(Vector2 pos) {
		float x = pos.x;
		float y = pos.y;

		float width = this.width;
		float height = this.height;
		int rows = this.rows;
		int columns = this.columns;

		int sectorColumn = MathUtils.clamp((int) (x * columns / width), 0, columns - 1);
		int sectorRow = MathUtils.clamp((int) (y * rows / height), 0, rows - 1);
		
		int sectorIndex = sectorRow * columns + sectorColumn;
		return sectors[sectorIndex];
	}
}
