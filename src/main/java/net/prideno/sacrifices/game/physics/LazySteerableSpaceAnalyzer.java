/*
 * Buckets steering entities into a fixed rows-by-columns grid of sectors covering a
 * width-by-height area, and answers range and neighbour queries about them. add() registers an
 * entity in one of three ways. Active entities sit in one sector chosen by position, and refresh()
 * re-checks that sector lazily. Global entities are tracked for range queries and placed in every
 * sector their bounding square overlaps, and any other type is only placed in the overlapped
 * sectors. The range queries scan the tracked map, while findLocalSteerablesInDistance scans only
 * the entity's home sector. refresh() is meant to be called repeatedly: it flips sector visibility
 * against a window, moves a slice of Active entities to their current sector, and reports each
 * change through the onVisibilityChanged hook.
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

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.utils.NamedPool;
import net.prideno.sacrifices.utils.Pools2;

public class LazySteerableSpaceAnalyzer implements SteerableSpaceAnalyzer {

	/**
	 * EntityData records are recycled through this pool: add() obtains them and remove() frees
	 * them.
	 */
	private final Pool<EntityData> dataPool = new NamedPool<EntityData>(EntityData.class) {
		@Override
		public EntityData createNew() {
			return new EntityData();
		}
	};
	
	/**
	 * Every Active and Global entity with its pooled data; all range queries iterate this map.
	 */
	private final ObjectMap<Entity, EntityData> entityData = new ObjectMap<Entity, EntityData>();
	/**
	 * Holds only Active entities and shares the same EntityData objects as entityData; refresh()
	 * re-sectors entities from this map.
	 */
	private final ObjectMap<Entity, EntityData> activeEntityData = new ObjectMap<Entity, EntityData>();
	/**
	 * Cursor kept across refresh() calls, so each call resumes where the last one stopped instead
	 * of re-checking the first entries every time.
	 */
	private final ObjectMap.Entries<Entity, EntityData> entityIterator = new ObjectMap.Entries<Entity, EntityData>(activeEntityData);
	/**
	 * Reusable result arrays: each query that returns one clears it first, so a caller must use or
	 * copy the result before the next such query.
	 */
	private final Array<Entity> tmpE = new Array<Entity>();
	private final Array<SteerableBase> tmpS = new Array<SteerableBase>();
	private final int width, height, columns, rows;
	private final SpaceAnalyzerSector[] sectors;
	private final Array<SpaceAnalyzerSector> tmpSec;

	public LazySteerableSpaceAnalyzer(int width, int height, int columns, int rows) {
		this.width = width;
		this.height = height;
		this.columns = columns;
		this.rows = rows;
		// Sector size in world units: a 100x60 area with 4 columns and 3 rows gives 25x20 cells,
		// and the cell at i=2, j=1 starts at (50, 20) and is stored at index 1*4+2=6.
		float w = (float)width / columns;
		float h = (float)height / rows;
		sectors = new SpaceAnalyzerSector[rows * columns];
		for (int j = 0; j < rows; j++) {
			for (int i = 0; i < columns; i++) {
				final SpaceAnalyzerSector sec = new SpaceAnalyzerSector();
				sec.bounds.setPosition(i * w, j * h);
				sec.bounds.setSize(w, h);
				sectors[j * columns + i] = sec;
			}
		}
		// Scratch list for findSectors, sized so that an entity overlapping every sector fits
		// without the array growing.
		tmpSec = new Array<SpaceAnalyzerSector>(sectors.length);
	}

	/**
	 * Sets every sector's flag directly without calling onVisibilityChanged, unlike refresh().
	 */
	@Override
	public void resetSectorsVisibility(final boolean visible) {
		for (SpaceAnalyzerSector sector : sectors) {
			sector.visible = visible;
		}
	}

	/**
	 * Squares the range so the comparison against dst2 needs no square root; the methods whose
	 * names end in 2 expect a range that is already squared.
	 */
	@Override
	public Entity findSomeEntityInRange(Vector2 source, float range, Predicate<Entity> predicate) {
		return findSomeEntityInRange2(source, range * range, predicate);
	}

	/**
	 * Returns the first match in map iteration order, not the nearest one; the predicate runs only
	 * on entities already within range.
	 */
	@Override
	public Entity findSomeEntityInRange2(Vector2 source, float range, Predicate<Entity> predicate) {
		for (ObjectMap.Entry<Entity, EntityData> entry : entityData) {
			EntityData data = entry.value;
			Vector2 pos = data.steerable.getPosition();
			if (pos.dst2(source) <= range) {
				Entity entity = entry.key;
				if (predicate == null || predicate.evaluate(entity)) {
					return entity;
				}
			}
		}
		return null;
	}

	/**
	 * fromEntity must have a Steerable component, since its position is read through the mapper;
	 * it is left out of the results even when it is tracked.
	 */
	@Override
	public Array<Entity> findEntitiesInRange2(Entity fromEntity, float range, Predicate<Entity> predicate) {
		tmpE.clear();
		Vector2 pos = ComponentMappers.Steerable.get(fromEntity).steerable.getPosition();
		for (ObjectMap.Entry<Entity, EntityData> entry : entityData) {
			Entity entity = entry.key;
			if (entity != fromEntity) {
				EntityData data = entry.value;
				Vector2 pos2 = data.steerable.getPosition();
				if (pos2.dst2(pos) <= range) {
					if (predicate == null || predicate.evaluate(entity)) {
						tmpE.add(entity);
					}
				}
			}
		}
		return tmpE;
	}

	@Override
	public Entity findSomeEntityInRange2(Entity fromEntity, float range, Predicate<Entity> predicate) {
		Vector2 pos = ComponentMappers.Steerable.get(fromEntity).steerable.getPosition();
		for (ObjectMap.Entry<Entity, EntityData> entry : entityData) {
			Entity entity = entry.key;
			if (entity != fromEntity) {
				EntityData data = entry.value;
				Vector2 pos2 = data.steerable.getPosition();
				if (pos2.dst2(pos) <= range) {
					if (predicate == null || predicate.evaluate(entity)) {
						return entity;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Keeps the smallest squared distance seen so far. The predicate is evaluated only for a
	 * candidate closer than the current best, so farther entities never reach it. Ties keep the
	 * earlier entry, and the result is null when nothing qualifies.
	 */
	@Override
	public Entity findClosestEntityInRange2(Entity fromEntity, float range, Predicate<Entity> predicate) {
		Entity closest = null;
		float closestDist = Float.MAX_VALUE;
		Vector2 pos = ComponentMappers.Steerable.get(fromEntity).steerable.getPosition();
		for (ObjectMap.Entry<Entity, EntityData> entry : entityData) {
			Entity entity = entry.key;
			if (entity != fromEntity) {
				EntityData data = entry.value;
				Vector2 pos2 = data.steerable.getPosition();
				float dist2 = pos2.dst2(pos);
				if (dist2 <= range) {
					if (dist2 < closestDist) {
						if (predicate == null || predicate.evaluate(entity)) {
							closestDist = dist2;
							closest = entity;
						}
					}
				}
			}
		}
		return closest;
	}

	@Override
	public Array<SteerableBase> findSteerablesInRange2(Vector2 source, float range, Predicate<Entity> predicate) {
		tmpS.clear();
		for (ObjectMap.Entry<Entity, EntityData> entry : entityData) {
			EntityData data = entry.value;
			SteerableBase steerable = data.steerable;
			Vector2 pos = steerable.getPosition();
			if (pos.dst2(source) <= range) {
				Entity entity = entry.key;
				if (predicate == null || predicate.evaluate(entity)) {
					tmpS.add(steerable);
				}
			}
		}
		return tmpS;
	}

	/**
	 * Passing Float.MAX_VALUE as the squared range admits any finite squared distance.
	 */
	@Override
	public Entity findClosestEntity(Entity fromEntity, Predicate<Entity> predicate) {
		return findClosestEntityInRange2(fromEntity, Float.MAX_VALUE, predicate);
	}

	/**
	 * Requires an entity added as Active or Global, the only ones given EntityData here. Scans
	 * just the home sector's steerables, does not skip the entity's own steerable, and measures
	 * the gap between bounding circles: centres 10 apart with radii 2 and 3 give 10-2-3=5, which
	 * is kept when distance is 5 or more.
	 */
	@Override
	public Array<SteerableBase> findLocalSteerablesInDistance(Entity entity, float distance) {
		tmpS.clear();
		EntityData data = entityData.get(entity);
		SteerableBase steerable = data.steerable;
		Vector2 pos = steerable.getPosition();
		float b = steerable.getBoundingRadius();
		Array<SteerableBase> steeers = data.sector.steerables;
		for (int i = 0, len = steeers.size; i < len; i++) {
			SteerableBase s = steeers.get(i);
			Vector2 p = s.getPosition();
			float d = s.getBoundingRadius();
			float dist = p.dst(pos) - b - d;
			if (dist <= distance) {
				tmpS.add(s);
			}
		}
		return tmpS;
	}

	@Override
	public SpaceAnalyzerSector[] getSectors() {
		return sectors;
	}

	@Override
	public void add(Entity entity, SpaceAnalyzerEntityType type) {
		final SteerableBase steerable = ComponentMappers.Steerable.get(entity).steerable;

		final Vector2 position = steerable.getPosition();
		EntityData data = null;
		switch (type) {
		case Active: {
			// Active entities live in a single sector and are re-sectored lazily by refresh()
			EntityData activeData = dataPool.obtain();
			activeData.steerable = steerable;
			entityData.put(entity, activeData);
			activeEntityData.put(entity, activeData);
			SpaceAnalyzerSector sector = findSector(position);
			sector.add(entity, steerable);
			activeData.sector = sector;
			// Reports the starting visibility, so subclasses learn each Active entity's state as
			// it enters.
			onVisibilityChanged(entity, sector.visible);
			break;
		}
		// Global falls through to default: it first gets tracking data, then the same multi-sector
		// placement as untracked types.
		case Global:
			data = dataPool.obtain();
			data.steerable = steerable;
			entityData.put(entity, data);
		default:
			// The sector under the centre point becomes a Global entity's home sector and decides
			// the reported visibility, even when the bounding square spans other sectors.
			SpaceAnalyzerSector sector = findSector(position);
			if (data != null) {
				data.sector = sector;
			}

			Array<SpaceAnalyzerSector> sectors = findSectors(steerable);
			for (int i = 0, len = sectors.size; i < len; i++) {
				sectors.get(i).add(entity, steerable);
			}

			onVisibilityChanged(entity, sector.visible);
			break;
		}
	}
	
	/**
	 * Hook called on add, when an Active entity moves to another sector, and for each entity in a
	 * sector whose visibility flips in refresh(); it does nothing here.
	 */
	protected void onVisibilityChanged(Entity entity, boolean visible) {
		// TO BE IMPLEMENTED BY SUBCLASSES
	}

	/**
	 * Untracked types have no EntityData, so only the sector sweep removes them; every sector is
	 * visited because Global and other types can sit in several sectors.
	 */
	@Override
	public void remove(Entity entity) {
		EntityData data = entityData.remove(entity);
		if (data != null) {
			activeEntityData.remove(entity);
			dataPool.free(data);
		}
		for (SpaceAnalyzerSector sector : sectors) {
			sector.remove(entity);
		}
	}

	@Override
	public void refresh(Rectangle window, float fraction) {

		// Change sector visibility
		for (SpaceAnalyzerSector sector : sectors) {
			boolean visible = sector.visible;
			// Only a change fires onVisibilityChanged for the sector's listed entities, so a
			// window that stays put causes no callbacks.
			boolean updated = window.overlaps(sector.bounds);
			if (visible != updated) {

				Array<Entity> entities = sector.entities;
				for (int i = 0, len = entities.size; i < len; i++) {
					onVisibilityChanged(entities.get(i), updated);
				}

				sector.visible = updated;
			}
		}

		final int amount = activeEntityData.size;

		if (amount > 0) {
			// The number of Active entities checked this call is at least 1: 10 entities with
			// fraction 0.25 give (int)2.5=2, so all of them are covered every five calls, and a
			// fraction of 0 still checks one.
			int step = (int) (amount * fraction);
			if (step <= 0) {
				step = 1;
			}

			final ObjectMap.Entries<Entity, EntityData> iterator = entityIterator;

			for (int i = 0; i < step; i++) {

				// Wraps the persistent cursor back to the start once it has passed the last entry.
				if(!iterator.hasNext) {
					iterator.reset();
				}

				ObjectMap.Entry<Entity, EntityData> entry = iterator.next();
				Entity entity = entry.key;
				if (entity != null) {
					EntityData data = entry.value;
					if (data != null) {
						SteerableBase steerable = data.steerable;
						SpaceAnalyzerSector sector = findSector(steerable.getPosition());
						// Only an entity that moved changes sector; changeSector updates the old
						// sector, the new sector and data.sector together.
						if (sector != data.sector) {
							changeSector(entity, steerable, sector, data);
						}
					}
				}
			}
		}
	}

	private void changeSector(Entity entity, SteerableBase steerable, SpaceAnalyzerSector sector, EntityData data) {
		data.sector.remove(entity);
		sector.add(entity, steerable);
		data.sector = sector;
		onVisibilityChanged(entity, sector.visible);
	}

	/**
	 * Maps a point to its cell by scaling and truncating, clamped so points outside the area land
	 * in an edge sector: with width 100 and 4 columns, x=60 gives (int)2.4=2, while x=-5 and x=130
	 * give columns 0 and 3.
	 */
	private SpaceAnalyzerSector findSector(Vector2 position) {
		float x = position.x;
		float y = position.y;

		float w = width;
		float h = height;

		int r = rows;
		int c = columns;
		int col = MathUtils.clamp((int)(x * c / w), 0, c - 1);
		int row = MathUtils.clamp((int)(y * r / h), 0, r - 1);

		return sectors[row * c + col];
	}

	/**
	 * Checks all sectors and collects every one whose bounds overlap the axis-aligned square
	 * around the bounding circle (radius 3 gives a 6x6 square). The list returned is the shared
	 * tmpSec and stays valid only until the next call.
	 */
	private Array<SpaceAnalyzerSector> findSectors(SteerableBase steerable) {
		Array<SpaceAnalyzerSector> sectors = tmpSec;
		sectors.clear();
		Rectangle square = Pools2.rectanglePool.obtain();
		float s = steerable.getBoundingRadius() * 2;
		square.setSize(s, s);
		square.setCenter(steerable.getPosition());
		for (SpaceAnalyzerSector sector : this.sectors) {
			if (sector.bounds.overlaps(square)) {
				sectors.add(sector);
			}
		}
		Pools2.rectanglePool.free(square);
		return sectors;
	}

	/**
	 * Pooled record of a tracked entity's steerable and home sector; reset() drops both references
	 * before the pool reuses it.
	 */
	public static class EntityData implements Pool.Poolable {

		public SteerableBase steerable;
		public SpaceAnalyzerSector sector;

		@Override
		public void reset() {
			sector = null;
			steerable = null;

		}
	}
}
