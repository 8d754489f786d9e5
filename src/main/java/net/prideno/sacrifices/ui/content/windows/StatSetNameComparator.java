/*
 * Orders recipe stat rows by display name with any parenthesized suffix stripped, then by recipe
 * rarity, then by recipe state, all ascending, so recipe variants that share a base name sit
 * together.
 */
package net.prideno.sacrifices.ui.content.windows;

import java.util.Comparator;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.craft.RecipeComponent;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatsSystem;

final class StatSetNameComparator implements Comparator<StatSet> {
	@Override public int compare(StatSet f1, StatSet f2) {
		
		Entity e1 = f1.owner;
		Entity e2 = f2.owner;
		
		String s1 = StatsSystem.getName(e1);
		String s2= StatsSystem.getName(e2);
		
		int p1 = s1.indexOf('(');
		int p2 = s2.indexOf('(');
		
		// Cutting at p1 - 1 also drops the space before the parenthesis: "Iron Sword (II)" has '('
		// at 11 and becomes "Iron Sword". Names starting with '(' give p1 of 0 and stay whole.
		if (p1 > 0) s1 = s1.substring(0, p1 - 1);
		if (p2 > 0) s2 = s2.substring(0, p2 - 1);
		
		// Plain String.compareTo is case-sensitive, so uppercase letters sort before lowercase
		// ones.
		int compare = s1.compareTo(s2);
		
		if (compare == 0) {
			RecipeComponent c1 = ComponentMappers.Recipe.get(e1);
			RecipeComponent c2 = ComponentMappers.Recipe.get(e2);

			// Enum compareTo follows declaration order, so rarity and then state decide between
			// variants with equal names.
			compare = c1.rarity.compareTo(c2.rarity);
			
			if (compare == 0) compare = c1.state.compareTo(c2.state);
		}
		
		return compare;
	}
	
	private static int compareStats(StatSet f1, StatSet f2) {
		
		Entity e1 = f1.owner;
		Entity e2 = f2.owner;
		
		String s1 = StatsSystem.getName(e1);
		String s2= StatsSystem.getName(e2);
		
		int p1 = s1.indexOf('(');
		int p2 = s2.indexOf('(');
		
		if (p1 > 0) s1 = s1.substring(0, p1 - 1);
		if (p2 > 0) s2 = s2.substring(0, p2 - 1);
		
		int compare = s1.compareTo(s2);
		
		if (compare == 0) {
			RecipeComponent c1 = ComponentMappers.Recipe.get(e1);
			RecipeComponent c2 = ComponentMappers.Recipe.get(e2);

			compare = c1.rarity.compareTo(c2.rarity);
			
			if (compare == 0) compare = c1.state.compareTo(c2.state);
		}
		
		return compare;
	}
}
