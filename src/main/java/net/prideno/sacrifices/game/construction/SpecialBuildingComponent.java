package net.prideno.sacrifices.game.construction;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

/**
 * <p>
 * Marker component for special buildings; it holds no field.
 * </p>
 */
public class SpecialBuildingComponent implements Component, Pool.Poolable {
	
	@Override
	public void reset() { }
	
	public static class Builder extends ComponentBuilder<SpecialBuildingComponent> {
		@Override
		public SpecialBuildingComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
			// Nothing is read, so the stored entry is ignored on load.
			return build(SpecialBuildingComponent.class);
		}

		@Override
		public void store(SpecialBuildingComponent component, PropertyWriter writer, EntityHider hider) {
			// Writes one fixed entry. retrieve never reads it, so its value has no effect when
			// loading.
			writer.put("special", "forreal");
		}
		
		/**
		 * <p>
		 * Uses this Builder to create a SpecialBuildingComponent.
		 * </p>
		 * 
		 * @return The component ready to use
		 */
		public static SpecialBuildingComponent special() {
			return build(SpecialBuildingComponent.class);
		}
	}

}
