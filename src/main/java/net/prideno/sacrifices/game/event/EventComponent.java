/*
 * Wraps an Event as an entity component and saves or restores it. The event body is stored under
 * content, and its target and other entities are stored as ids from the EntityHider, which the
 * EntitySeeker turns back into entities on load.
 */
package net.prideno.sacrifices.game.event;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class EventComponent implements Component, Pool.Poolable {

	public Event event;

	@Override
	public void reset() {
		this.event = null;
	}

	public static class Builder extends ComponentBuilder<EventComponent> {

		@Override
		public EventComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
			EventComponent component = build(EventComponent.class);
			// The content must be present, because the next lines dereference it to reattach the
			// target and other entities that the event itself does not save.
			component.event = reader.get("content", Event.class);
			Event event = component.event;
			event.target = seeker.seek(reader.get("target", Integer.class));
			event.other = seeker.seek(reader.get("other", Integer.class));
			return component;
		}

		@Override
		public void store(EventComponent component, PropertyWriter writer, EntityHider oracle) {
			writer.put("content", component.event);
			writer.put("target", oracle.hide(component.event.target));
			writer.put("other", oracle.hide(component.event.other));
		}

		public static EventComponent event(Event event) {
			EventComponent component = build(EventComponent.class);
			component.event = event;
			return component;
		}
	}
}
