package net.prideno.sacrifices.game.inventory;

/**
 * How heavy a weapon or armour is. In a fight it picks the skill that the weapon uses: strength for
 * Heavy, dexterity for Light, intelligence for Medium. Blessings have none.
 */
public enum Heaviness {
	Light,
	Medium,
	Heavy
}
