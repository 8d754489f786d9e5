/*
 * Holds one item's template, rarity and state, together with the type, heaviness, stats and
 * character maps that InventorySystem derives from them. The Builder saves and loads only
 * template, rarity and state; the derived fields are recomputed by initializeItemComponent instead
 * of being stored.
 */
package net.prideno.sacrifices.game.inventory;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;
import net.prideno.sacrifices.game.rarity.Rarity;

public class ItemComponent implements Component, Pool.Poolable {
	
	public ItemType type;
	public ItemState state;
	public Heaviness heaviness;
	
	public Rarity rarity;
	
	public ItemTemplate template;
	
	public int luck, stamina, dexterity, intelligence, strength, attack, speed;
	/**
	 * Index 0 holds the male map, 1 the female map and 2 the additional map, as filled by
	 * InventorySystem.initializeItemComponent.
	 */
	public final String[] characterMaps = new String[3];

	@Override
	public void reset() {
		type = null;
		heaviness = null;
		
		luck = stamina = dexterity = intelligence = strength = attack = speed = 0;
		
		characterMaps[0] = null;
		characterMaps[1] = null;
		characterMaps[2] = null;
	}
	
	/**
	 * Reads the character at position length minus 3 of the male map. For a name like abcMxy that
	 * character is M, giving Medium; L gives Long, and any other letter or an empty name gives
	 * Short. Pugilist is never returned here.
	 */
	public VisualItemType visual() {
		VisualItemType itemType = VisualItemType.Short;
		if (characterMaps.length > 0) {
			String str = characterMaps[0];
			int len = str.length();
			if (len > 0) {
				// The size letter sits three characters before the end of the character map name
				switch(str.charAt(len-3)) {
				case 'M':
					itemType = VisualItemType.Medium;
					break;
				case 'L':
					itemType = VisualItemType.Long;
					break;
				default:
					itemType = VisualItemType.Short;
					break;
				}
			}
		}
		return itemType;
	}

	/**
	 * Builder for a {@link ItemComponent} object
	 */
	public static class Builder extends ComponentBuilder<ItemComponent> {

		@Override
		public ItemComponent retrieve(PropertyReader data, EntitySeeker seeker) {
			ItemComponent item = build(ItemComponent.class);

			item.template = data.get("template");
			item.rarity = data.get("rarity");
			item.state = data.get("state");

			return item;
		}

		@Override
		public void store(ItemComponent component, PropertyWriter data, EntityHider hider) {
			data.put("template", component.template);
			data.put("rarity", component.rarity);
			data.put("state", component.state);
		}

		/**
		 * Fills only the persisted fields; the derived ones keep their current values until
		 * initializeItemComponent runs.
		 */
		public static ItemComponent item(ItemTemplate template, Rarity rarity, ItemState state) {
			ItemComponent newItem = build(ItemComponent.class);

			newItem.template = template;
			newItem.rarity = rarity;
			newItem.state = state;

			return newItem;
		}

	}

}
