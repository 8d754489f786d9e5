/*
 * Orders recipe stat rows by the common-material count in each owner's supplies component,
 * smallest first, and hands ties to the fallback comparator given at construction.
 */
package net.prideno.sacrifices.ui.content.windows;

import java.util.Comparator;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.stats.StatSet;

final class CommonMaterialsComparator implements Comparator<StatSet> {
	
	/**
	 * Tie-breaker for equal common-material counts; RecipeChooser passes its name comparator, so
	 * equal counts fall back to alphabetical order.
	 */
	final Comparator<StatSet> fallback;
	
	CommonMaterialsComparator(Comparator<StatSet> fallback) {
		this.fallback = fallback;
	}

	@Override
	public int compare(StatSet f1, StatSet f2) {
		
		Entity e1 = f1.owner;
		Entity e2 = f2.owner;
		
		// Both owners are expected to carry supplies data, since the field reads below dereference
		// the results directly.
		SuppliesComponent s1 = ComponentMappers.Supplies.get(e1);
		SuppliesComponent s2= ComponentMappers.Supplies.get(e2);
		
		int s1c = s1.commonMaterials;
		int s2c = s2.commonMaterials;

		// Boxed compareTo yields -1, 0 or 1 without the overflow risk of subtracting; for counts 3
		// and 5 it returns -1, so the 3-cost recipe sorts first.
		int compare = Integer.valueOf(s1c).compareTo(s2c);
		if (compare == 0) compare = fallback.compare(f1, f2);
		
		return compare;
		
	}
	
	private int compareCommonMaterials(StatSet f1, StatSet f2) {
		
		Entity e1 = f1.owner;
		Entity e2 = f2.owner;
		
		SuppliesComponent s1 = ComponentMappers.Supplies.get(e1);
		SuppliesComponent s2= ComponentMappers.Supplies.get(e2);
		
		int s1c = s1.commonMaterials;
		int s2c = s2.commonMaterials;

		int compare = Integer.valueOf(s1c).compareTo(s2c);
		if (compare == 0) compare = fallback.compare(f1, f2);
		
		return compare;
	}
}
