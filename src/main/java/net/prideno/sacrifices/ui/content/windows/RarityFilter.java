/*
 * Accepts a recipe entity when the header's rarity button has no rarity chosen, or when the
 * recipe's rarity equals the chosen one.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.ui.content.EntityFilter;
import net.prideno.sacrifices.ui.content.windows.RecipeChooser.RarityButton;

final class RarityFilter implements EntityFilter {
	final RarityButton rarityButton;
	RarityFilter(RarityButton rarityButton) {
		this.rarityButton = rarityButton;
	}
	@Override public boolean matches(Entity entity) {
		// The button's rarity is read on every call, so cycling the button changes what matches
		// without building a new filter.
		return rarityButton.rarity == null || ComponentMappers.Recipe.get(entity).rarity == rarityButton.rarity;
	}
}
