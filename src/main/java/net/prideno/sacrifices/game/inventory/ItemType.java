/*
 * Kinds of equipment slot, each with its translation key.
 */
package net.prideno.sacrifices.game.inventory;

import net.prideno.sacrifices.core.Localizable;

public enum ItemType implements Localizable {
	
	Weapon { @Override public final String translationKey() { return "weapon"; } },
	Armor { @Override public final String translationKey() { return "armor"; } },
	Blessing { @Override public final String translationKey() { return "blessing"; } };
	
	/**
	 * Only Weapon and Armor; these are the types the inventory owner cache tracks, so a blessing
	 * never has a recorded owner.
	 */
	public static final ItemType[] Physical = new ItemType[] { Weapon, Armor };
	public static final ItemType[] All = values();

	@Override
	public abstract String translationKey();
}
