/*
 * Pooled component holding a name and whether it may be edited; reset clears both. The Builder
 * saves editable inverted under "locked" and retrieve inverts it back, so a locked name loads as
 * not editable. The "locked" value is unboxed on load, so it must be present. toString returns the
 * bare name.
 */
package net.prideno.sacrifices.game.stats;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class NameComponent implements Component, Pool.Poolable {
	
	public boolean editable;
	public String name;

	@Override
	public void reset() {
		name = null;
		editable = false;
	}
	
	public String toString() {
		return name;
	}
	
	public static class Builder extends ComponentBuilder<NameComponent> {
		@Override
		public NameComponent retrieve(PropertyReader prop, EntitySeeker seeker) {
			return name(prop.get("value", String.class), !prop.get("locked", Boolean.class));
		}

		@Override
		public void store(NameComponent component, PropertyWriter prop, EntityHider hider) {
			prop.put("value", component.name);
			prop.put("locked", !component.editable);
		}

		/**
		 * Names built this way are not editable.
		 */
		public static NameComponent name(String name) {
			return name(name, false);
		}
		
		public static NameComponent name(String name, boolean editable) {
			NameComponent component = ComponentBuilder.build(NameComponent.class);
			component.name = name;
			component.editable = editable;
			return component;
		}
	};
}
