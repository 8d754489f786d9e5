/*
 * Holds an entity's devotion value together with the lower and upper bounds it is clamped to. The
 * builder loads and saves these three floats under the keys value, minimum and maximum. Instances
 * come from build(...), and reset returns them to zero.
 */
package net.prideno.sacrifices.game.devotion;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class DevotionComponent implements Component, Pool.Poolable {

	public float devotion;
	/**
	 * Bounds that DevotionSystem clamps every devotion change into.
	 */
	public float minDevotion, maxDevotion;
	
	@Override
	public void reset() {
		devotion = 0.f;
		minDevotion = maxDevotion = 0.f;
	}

	public static class Builder extends ComponentBuilder<DevotionComponent> {

		@Override
		public DevotionComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
			return devotion(reader.get("value", Float.class), reader.get("minimum", Float.class), reader.get("maximum", Float.class));
		}

		@Override
		public void store(DevotionComponent component, PropertyWriter writer, EntityHider oracle) {
			writer.put("value", component.devotion);
			writer.put("minimum", component.minDevotion);
			writer.put("maximum", component.maxDevotion);
		}

		/**
		 * Sets all three fields directly without clamping, so an initial value outside min..max
		 * stays until the next change.
		 */
		public static DevotionComponent devotion(float initialDevotion, float min, float max) {
			DevotionComponent component = build(DevotionComponent.class);
			component.devotion = initialDevotion;
			component.minDevotion = min;
			component.maxDevotion = max;
			return component;
		}
	}
}
