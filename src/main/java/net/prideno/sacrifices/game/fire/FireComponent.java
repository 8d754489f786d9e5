/*
 * A field-less marker component that flags an entity as burning. Its builder rebuilds it from a
 * save without reading any property, and it saves only a fixed placeholder pair. reset is empty
 * because there is no state to clear.
 */
package net.prideno.sacrifices.game.fire;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class FireComponent implements Component, Pool.Poolable {
	@Override
	public void reset() {
	}

	public static class Builder extends ComponentBuilder<FireComponent> {
		@Override
		public FireComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
			// The reader and seeker are ignored, because the entry being present is enough to
			// restore the flag.
			return fire();
		}

		@Override
		public void store(FireComponent component, PropertyWriter writer, EntityHider hider) {
			// Nothing to store; write a placeholder entry
			writer.put("exists", "really");
		}

		public static FireComponent fire() {
			return build(FireComponent.class);
		}
	}
}
