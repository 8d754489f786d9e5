/*
 * Two genders; All caches values() so callers avoid a fresh array per call.
 */
package net.prideno.sacrifices.game.stats;

public enum Gender {
	Male, Female;
	
	public static final Gender[] All = values();
}
