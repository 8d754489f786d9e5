/*
 * Keeps an entity's recent history entries, oldest first, as pooled HistoryItem objects written by
 * EventSystem.sendHistory, which trims the list to maxMemory. reset returns every item to the
 * pool. The builder saves the list under items and appends the loaded entries on retrieve.
 */
package net.prideno.sacrifices.game.event;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;
import net.prideno.sacrifices.utils.Pools2;

public class HistoryComponent implements Component, Pool.Poolable {

	/**
	 * Fixed at 12 and transient, so it is not saved with the items.
	 */
	public final transient int maxMemory;
	public final Array<HistoryItem> events;

	public HistoryComponent() {
		this.maxMemory = 12;
		this.events = new Array<>(true, maxMemory);
	}

	@Override
	public void reset() {
		// Free all tracked events
		while (events.size > 0) {
			Pools2.historyItemPool.free(events.pop());
		}
	}

	public static class Builder extends ComponentBuilder<HistoryComponent> {

		@Override
		public HistoryComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
			HistoryComponent component = history();

			@SuppressWarnings("unchecked")
			Array<HistoryItem> items = (Array<HistoryItem>) reader.get("items");
			if (items != null) {
				// Loaded items are appended without trimming; the next sendHistory call brings the
				// list back within maxMemory.
				component.events.addAll(items);
			}
			return component;
		}

		@Override
		public void store(HistoryComponent component, PropertyWriter writer, EntityHider oracle) {
			writer.put("items", component.events);
		}

		public static HistoryComponent history() {
			HistoryComponent component = build(HistoryComponent.class);
			return component;
		}
	}
}
