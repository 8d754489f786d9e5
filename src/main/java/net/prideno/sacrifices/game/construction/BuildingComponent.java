/*
 * Holds the state of one building entity: its type, grid cell, stub, upgrading and disabled flags,
 * its repair and idle mission entities, and a cache of named pooled positions. The nested Builder
 * saves and restores the type, the stub flag, the cell and the two flags. It does not save the
 * missions or the positions; ConstructionSystem assigns the missions again when the entity joins
 * the engine. reset() returns the component to its defaults so it can be pooled, and gives the
 * cached vectors back to the shared pool.
 */
package net.prideno.sacrifices.game.construction;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;
import net.prideno.sacrifices.utils.Pools2;

public class BuildingComponent implements Component, Pool.Poolable {

	/**
	 * Values belong to this map and are handed to Pools2.vector3Pool by resetPositioning, so any
	 * vector stored here must be one that can be freed to that pool.
	 */
	public final ObjectMap<String, Vector3> positioning = new ObjectMap<String, Vector3>();
	public Entity mission, idleMission;
	public BuildingType type;
	/**
	 * positioningValid is not cleared directly in reset(); resetPositioning clears it together
	 * with the map.
	 */
	public boolean stub, upgrading, disabled, positioningValid;
	public float cellX, cellY;

	@Override
	public void reset() {
		mission = null;
		idleMission = null;
		type = null;
		stub = false;
		cellX = 0f;
		cellY = 0f;
		upgrading = false;
		disabled = false;
		resetPositioning();
	}
	
	public void resetPositioning() {
		Pool<Vector3> vectorPool = Pools2.vector3Pool;
		ObjectMap<String, Vector3> map = positioning;
		
		// The vectors are freed before clear() because clearing first would lose the only
		// references to them.
		for (Vector3 vector : map.values()) {
			vectorPool.free(vector);
		}
		
		map.clear();
		
		positioningValid = false;
	}

	public static class Builder extends ComponentBuilder<BuildingComponent> {
		@Override
		public BuildingComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
			BuildingComponent component = build(BuildingComponent.class);
			component.type = (BuildingType) reader.get("type");
			// stub, cellX and cellY are read as boxed values and unboxed by the casts, while
			// upgrading and disabled go through getBoolean.
			component.stub = (Boolean) reader.get("stub");
			component.cellX = (Float) reader.get("cellX");
			component.cellY = (Float) reader.get("cellY");
			component.upgrading = reader.getBoolean("upgrading");
			component.disabled = reader.getBoolean("disabled");
			return component;
		}

		@Override
		public void store(BuildingComponent component, PropertyWriter writer, EntityHider hider) {
			writer.put("type", component.type);
			writer.put("stub", component.stub);
			writer.put("cellX", component.cellX);
			writer.put("cellY", component.cellY);
			writer.put("upgrading", component.upgrading);
			writer.put("disabled", component.disabled);
		}

		/**
		 * <p>
		 * Uses this Builder to create a fully-defined BuildingComponent.
		 * </p>
		 * 
		 * @return The building component in the specified state
		 */
		public static BuildingComponent building(BuildingType type, boolean stub, float cellX, float cellY) {
			// Only type, stub and cell are set; mission, idleMission and positioning are left for
			// ConstructionSystem and other code to fill.
			BuildingComponent component = build(BuildingComponent.class);
			component.type = type;
			component.stub = stub;
			component.cellX = cellX;
			component.cellY = cellY;
			return component;
		}
	}
}
