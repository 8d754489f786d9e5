/*
 * A field-less marker component that marks an entity as a well. FireSystem looks for it around
 * each burning entity before spreading fire. Its builder restores it from a save just by the entry
 * being present and writes only a fixed placeholder pair.
 */
package net.prideno.sacrifices.game.fire;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

/**
 * A {@link WellComponent} prevents {@link FireSystem fires} from spreading around it.
 */
public class WellComponent implements Component, Pool.Poolable {

	@Override
	public void reset() {
	}

	public static class Builder extends ComponentBuilder<WellComponent> {
		@Override
		public WellComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
			// The reader and seeker are ignored, because no property is needed to rebuild the
			// marker.
			return well();
		}

		@Override
		public void store(WellComponent component, PropertyWriter writer, EntityHider hider) {
			// Nothing to store; write a placeholder entry
			writer.put("exists", "really");
		}

		public static WellComponent well() {
			return build(WellComponent.class);
		}
	}
}
