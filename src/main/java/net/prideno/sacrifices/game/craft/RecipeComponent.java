/*
 * Describes one craftable recipe by item template, rarity and state, plus a locked flag.
 * CraftSystem finds recipes by matching all three keys and unlocks them by clearing the flag. The
 * nested Builder saves and loads the four fields by name and can also build a recipe directly.
 */
package net.prideno.sacrifices.game.craft;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;
import net.prideno.sacrifices.game.inventory.ItemState;
import net.prideno.sacrifices.game.inventory.ItemTemplate;
import net.prideno.sacrifices.game.rarity.Rarity;

public class RecipeComponent implements Component, Pool.Poolable {

	public ItemTemplate template;

	public Rarity rarity;

	public ItemState state;

	public boolean locked;

	/**
	 * Also sets locked to false, so a pooled instance starts unlocked until retrieve or recipe
	 * sets the flag.
	 */
	@Override
	public void reset() {
		template = null;
		rarity = null;
		state = null;

		locked = false;
	}

	public static class Builder extends ComponentBuilder<RecipeComponent> {

		@Override
		public RecipeComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
			final RecipeComponent component = build(RecipeComponent.class);
			component.template = (ItemTemplate) reader.get("template");
			component.rarity = (Rarity) reader.get("rarity");
			component.state = (ItemState) reader.get("state");
			// Unboxes the stored Boolean, so each saved recipe must carry a "locked" entry.
			component.locked = (Boolean) reader.get("locked");

			return component;
		}

		@Override
		public void store(RecipeComponent component, PropertyWriter propertyWriter, EntityHider hider) {
			propertyWriter.put("template", component.template);
			propertyWriter.put("rarity", component.rarity);
			propertyWriter.put("state", component.state);
			propertyWriter.put("locked", component.locked);
		}

		/**
		 * Builds a recipe from a pooled instance with all four fields set, for recipes that are
		 * not loaded from a save.
		 */
		public static RecipeComponent recipe(ItemTemplate template, Rarity rarity, ItemState state, boolean locked) {
			final RecipeComponent component = build(RecipeComponent.class);
			component.template = template;
			component.rarity = rarity;
			component.state = state;
			component.locked = locked;
			return component;
		}
	}
}
