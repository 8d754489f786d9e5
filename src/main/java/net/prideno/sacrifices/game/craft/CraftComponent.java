/*
 * Holds the crafting state of one workshop entity: the item type it works on, the highest rarity
 * it may craft, the recipe entity now in progress and the time left on it. A null current entity
 * together with a time of 0 marks the workshop as idle, and CraftSystem reads that pair to decide
 * whether a craft is running or may start. The nested Builder saves and loads these four fields,
 * with the entity reference passed through the hider and seeker.
 */
package net.prideno.sacrifices.game.craft;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.rarity.Rarity;

public class CraftComponent implements Component, Pool.Poolable {

	/** Type of item worked on */
	public ItemType type;

	/** Maximum rarity to craft */
	public Rarity maxRarity;

	/** Current craft */
	public Entity current;

	/** Remaining craft time */
	public float time;

	/**
	 * Clears every field so a pooled instance comes back idle and with no type.
	 */
	@Override
	public void reset() {
		resetTime();
		type = null;
		maxRarity = null;
	}

	/**
	 * Ends only the running craft and keeps the workshop's type and maximum rarity; CraftSystem
	 * calls this when a craft finishes or is cancelled.
	 */
	public void resetTime() {
		current = null;
		time = 0;
	}
	
	public static class Builder extends ComponentBuilder<CraftComponent> {

		@Override
		public CraftComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
			final CraftComponent component = build(CraftComponent.class);
			component.type = (ItemType) reader.get("type");
			// The current recipe entity is stored as an integer handle from the hider and mapped
			// back to an entity here.
			component.current = seeker.seek(reader.get("current", Integer.class));
			component.time = (Float) reader.get("time");
			final Rarity unchecked = (Rarity) reader.get("max");
			// A save without a "max" entry falls back to Common, the same default that craft()
			// gives.
			component.maxRarity = unchecked == null ? Rarity.Common : unchecked;
			return component;
		}

		@Override
		public void store(CraftComponent component, PropertyWriter propertyWriter, EntityHider hider) {
			propertyWriter.put("type", component.type);
			propertyWriter.put("current", hider.hide(component.current));
			propertyWriter.put("time", component.time);
			propertyWriter.put("max", component.maxRarity);
		}

		/**
		 * Makes an idle workshop for the given type, capped at Common rarity.
		 */
		public static CraftComponent craft(ItemType type) {
			final CraftComponent component = build(CraftComponent.class);
			component.type = type;
			component.maxRarity = Rarity.Common;
			return component;
		}
	}
}
