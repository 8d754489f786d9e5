/*
 * Pooled component naming the HighlightDispatcher that HighlightSystem triggers on selection. Its
 * builder reads and writes that dispatcher under the "dispatcher" key.
 */
package net.prideno.sacrifices.game.rendering;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class HighlightableComponent implements Component, Pool.Poolable {
	public HighlightDispatcher dispatcher;

	@Override
	public void reset() {
		// Cleared when returned to the pool so a reused component carries no old dispatcher.
		dispatcher = null;
	}

	public static class Builder extends ComponentBuilder<HighlightableComponent> {
		@Override
		public HighlightableComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
			return highlight(reader.get("dispatcher", HighlightDispatcher.class));
		}

		@Override
		public void store(HighlightableComponent component, PropertyWriter writer, EntityHider hider) {
			writer.put("dispatcher", component.dispatcher);
		}

		public static HighlightableComponent highlight(HighlightDispatcher dispatcher) {
			// Obtains the instance through the inherited build helper, then sets its dispatcher.
			HighlightableComponent component = build(HighlightableComponent.class);
			component.dispatcher = dispatcher;
			return component;
		}
	}
}
