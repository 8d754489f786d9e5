/*
 * Holds an entity's three equipment slots and the lock flag that stops InventorySystem from
 * changing them. The Builder saves each slot as the integer the hider returns for it and turns it
 * back into an entity through the seeker on load.
 */
package net.prideno.sacrifices.game.inventory;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class ItemHolderComponent implements Component, Pool.Poolable {

	public Entity weapon;
	public Entity armor;
	public Entity blessing;
	
	/**
	 * Set by lockInventory and cleared by unlockInventory; reset clears it so a pooled component
	 * starts unlocked.
	 */
	public boolean lock;

	@Override
	public void reset() {
		weapon = null;
		armor = null;
		blessing = null;
		lock = false;
	}
	
	public static class Builder extends ComponentBuilder<ItemHolderComponent> {

		@Override
		public ItemHolderComponent retrieve(PropertyReader data, EntitySeeker seeker) {
			ItemHolderComponent itemHolder = itemHolder();
			itemHolder.weapon = seeker.seek(data.get("weapon", Integer.class));
			itemHolder.armor = seeker.seek(data.get("armor", Integer.class));
			itemHolder.blessing = seeker.seek(data.get("blessing", Integer.class));
			itemHolder.lock = data.get("locked");
			
			return itemHolder;
		}

		@Override
		public void store(ItemHolderComponent component, PropertyWriter data, EntityHider hider) {
			data.put("weapon", hider.hide(component.weapon));
			data.put("armor", hider.hide(component.armor));
			data.put("blessing", hider.hide(component.blessing));
			data.put("locked", component.lock);
		}
		
		public static ItemHolderComponent itemHolder() {
			return build(ItemHolderComponent.class);
		}
	}

}
