/*
 * Kinds of highlightable entity. HighlightSystem calls trigger on selection, and only Villager
 * acts on it, playing one of two approval sounds at random.
 */
package net.prideno.sacrifices.game.rendering;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.GameWorld;

public enum HighlightDispatcher {
	Default,
	Character,
	Villager {
		@Override
		public final void trigger(GameWorld game, Entity entity) {
			game.sound.playGameSound(entity, "Arthur_Approval" + MathUtils.random(1, 2));
		}
	},
	Production,
	Craft,
	Forum,
	Warehouse,
	Temple,
	Totem,
	House,
	Expeditions;

	public void trigger(GameWorld game, Entity entity) {
		// Do nothing
	}
}
