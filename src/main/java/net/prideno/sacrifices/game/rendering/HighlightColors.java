/*
 * Fixed highlight tints for each kind of entity, parsed from hex; buildings reuse the villager
 * tint.
 */
package net.prideno.sacrifices.game.rendering;

import com.badlogic.gdx.graphics.Color;

public class HighlightColors {
	public static final Color Villager = Color.valueOf("6fc631"),
		Enemy = Color.valueOf("b42627"),
		Building = Villager,
		Allied = Color.valueOf("62a9cb"),
		GlowingBuilding = Color.valueOf("cbcb03");
}
