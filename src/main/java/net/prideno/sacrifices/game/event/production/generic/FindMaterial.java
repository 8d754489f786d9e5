/*
 * Variant of the resource find that yields a material supply graded by rarity, instead of one of
 * the four basic supplies drawn at random.
 */
package net.prideno.sacrifices.game.event.production.generic;

import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.rarity.Rarity;

public class FindMaterial extends FindResource {
	
	@Override protected SupplyType computeSupplyType(Rarity level) {
		switch (level) {
		case Epic:
			return SupplyType.EpicMaterials;
		case Uncommon:
			return SupplyType.UncommonMaterials;
		default:
			return SupplyType.CommonMaterials;
		}
	}
	
	/**
	 * The amount is fixed whatever the level, so rarity changes only which material tier is
	 * credited, not the quantity.
	 */
	@Override protected float computeProduction(Rarity level) {
		return 12;
	}

	@Override
	public String translationKey() {
		return "findmaterial";
	}
}
