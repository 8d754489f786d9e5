package net.prideno.sacrifices.game.production;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

/**
 * Determinates what this entity is able to gather, and how fast
 */
public class ProductionComponent implements Component, Pool.Poolable {
	
	/**
	 * Time elapsed in current cycle (negative while waiting)
	 */
	public float time;
	
	/**
	 * The type of supply that is produced
	 */
	public SupplyType type;
	
	/**
	 * Level of this extractor
	 */
	public int level;
	
	/**
	 * Production accumulated during current cycle
	 */
	public float currentProduction;
	
	/**
	 * Puts every field back to its default so a pooled instance can be reused.
	 */
	@Override
	public void reset() {
		time = 0f;
		type = null;
		level = 0;
		currentProduction = 0f;
	}
	
	public static class Builder extends ComponentBuilder<ProductionComponent> {

		@Override
		public ProductionComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
			ProductionComponent component = build(ProductionComponent.class);
			component.time = (Float) reader.get("time");
			component.type = (SupplyType) reader.get("type");
			int level = reader.getInt("level");
			// A stored level of 0 loads as 1. levelCoefficient gives 0 and 1 the same factor
			// anyway.
			component.level = level == 0 ? 1 : level; // 0 avoidance, post-load
			component.currentProduction = (Float) reader.get("current");
			return component;
		}

		@Override
		public void store(ProductionComponent component, PropertyWriter writer, EntityHider hider) {
			// These keys must match the ones read in retrieve. "current" holds currentProduction.
			writer.put("time", component.time);
			writer.put("type", component.type);
			writer.put("level", component.level);
			writer.put("current", component.currentProduction);
		}
		
		/**
		 * Only type and level are set here.
		 */
		public static ProductionComponent production(SupplyType type, int level) {
			ProductionComponent component = build(ProductionComponent.class);
			component.type = type;
			component.level = level;
			return component;
		}
	}
}
