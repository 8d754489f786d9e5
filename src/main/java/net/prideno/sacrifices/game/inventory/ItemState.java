/*
 * Condition of an item, passed with rarity to the template's stat and character map lookups; each
 * constant supplies its own translation key.
 */
package net.prideno.sacrifices.game.inventory;

import net.prideno.sacrifices.core.Localizable;

public enum ItemState implements Localizable {
	
	Worn { @Override public final String translationKey() { return "worn"; } },
	Normal { @Override public final String translationKey() { return "normal"; } },
	Improved { @Override public final String translationKey() { return "improved"; } };
	
	public static final ItemState[] All = values();

	@Override
	public abstract String translationKey();
}
