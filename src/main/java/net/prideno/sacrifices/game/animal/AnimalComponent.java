/*
 * Pooled component that tags an entity as an animal of a given AnimalType. Its Builder saves and
 * restores that type under the "type" property and can also make a new component directly from a
 * type.
 */
package net.prideno.sacrifices.game.animal;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

/**
 * The reset method clears the type so a pooled instance never carries a previous animal's type
 * into its next use.
 */
public class AnimalComponent implements Component, Pool.Poolable {

	public AnimalType type;

	@Override
	public void reset() {
		type = null;
	}

	public static class Builder extends ComponentBuilder<AnimalComponent> {
		@Override
		public AnimalComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
			AnimalComponent component = build(AnimalComponent.class);
			component.type = reader.get("type");
			return component;
		}

		@Override
		public void store(AnimalComponent component, PropertyWriter writer, EntityHider hider) {
			writer.put("type", component.type);
		}

		/**
		 * Builds a pooled component through the shared build call and sets its type at once,
		 * skipping the property reader.
		 */
		public static AnimalComponent animal(AnimalType type) {
			AnimalComponent component = build(AnimalComponent.class);
			component.type = type;
			return component;
		}
	}
}
