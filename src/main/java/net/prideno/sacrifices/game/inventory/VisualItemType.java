/*
 * Visual length classes of items; a constant's name doubles as its animation suffix.
 */
package net.prideno.sacrifices.game.inventory;

public enum VisualItemType {
	Pugilist,
	Short,
	Medium,
	Long;
	
	public static final VisualItemType[] All = values();
	
	public final String animationSuffix() {
		return name();
	}
}
