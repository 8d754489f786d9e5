/*
 * Marker component that carries no data, so its presence on an entity is its whole state. The
 * builder recreates it without reading any properties.
 */
package net.prideno.sacrifices.game.city;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class NeighbourComponent implements Component, Pool.Poolable {
	
	@Override
	public void reset() {
	}
	
	public static class Builder extends ComponentBuilder<NeighbourComponent> {
		@Override
		public NeighbourComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
			return build(NeighbourComponent.class);
		}
		
		@Override
		public void store(NeighbourComponent comp, PropertyWriter writer, EntityHider hider) {
			// Writes one fixed property so the component has an entry when stored; retrieve never
			// reads it back.
			writer.put("remember", "me");
		}

		public static NeighbourComponent neighbour() {
			return build(NeighbourComponent.class);
		}
	}
}
