/*
 * Stores a nation's unlocked technologies as one int of Technology index bits, and reads or writes
 * that int under the property name unlocked when entities are loaded or saved.
 */
package net.prideno.sacrifices.game.tech;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

/**
 * Bits of unlocked {@link Technology technologies}.
 */
public class TechnologyComponent implements Component, Pool.Poolable {

	public int unlocked;

	@Override
	public void reset() {
		// A value of 0 means no technology is unlocked, so a pooled instance starts empty.
		unlocked = 0;
	}

	/**
	 * Technology builders for a {@link TechnologyComponent}
	 */
	public static class Builder extends ComponentBuilder<TechnologyComponent> {

		@Override
		public TechnologyComponent retrieve(PropertyReader properties, EntitySeeker seeker) {

			TechnologyComponent c = build(TechnologyComponent.class);
			c.unlocked = properties.get("unlocked");

			return c;
		}

		@Override
		public void store(TechnologyComponent component, PropertyWriter properties, EntityHider hider) {

			properties.put("unlocked", component.unlocked);
		}

		/**
		 * Builds a component without reading properties, unlike retrieve, which fills unlocked
		 * from the stored value.
		 */
		public static TechnologyComponent technology() {
			return build(TechnologyComponent.class);
		}
	}
}
