/*
 * Lists item rarity tiers, each naming its own translation key, with cached arrays of all tiers
 * and of the regular ones.
 */
package net.prideno.sacrifices.game.rarity;

import net.prideno.sacrifices.core.Localizable;

public enum Rarity implements Localizable {

	Common {
		@Override
		public final String translationKey() {
			return "common";
		}
	},

	Uncommon {
		@Override
		public final String translationKey() {
			return "uncommon";
		}
	},

	Epic {
		@Override
		public final String translationKey() {
			return "epic";
		}
	},

	Legendary {
		@Override
		public final String translationKey() {
			return "legendary";
		}
	};

	public static final Rarity[] All = values();
	/**
	 * Leaves out Legendary, which All includes.
	 */
	public static final Rarity[] Regulars = new Rarity[] {
		Rarity.Common, Rarity.Uncommon, Rarity.Epic
	};

	/**
	 * Redeclared abstract so every constant must supply its own key.
	 */
	@Override
	public abstract String translationKey();
}
