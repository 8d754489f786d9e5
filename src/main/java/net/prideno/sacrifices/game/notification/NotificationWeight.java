/*
 * Three notification weights, each naming a style string, plus a mapping from item rarity to
 * weight.
 */
package net.prideno.sacrifices.game.notification;

import net.prideno.sacrifices.game.rarity.Rarity;

public enum NotificationWeight {
	
	Light {
		@Override
		public final String style() {
			return "notification-light";
		}
	}, 
	Medium {
		@Override
		public final String style() {
			return "notification-medium";
		}
	},
	Heavy {
		@Override
		public final String style() {
			return "notification-heavy";
		}
	};
	
	@Deprecated
	public abstract String style();
	
	/**
	 * Uncommon maps to Medium and Epic maps to Heavy; every other rarity falls through to Light.
	 */
	public static NotificationWeight fromRarity(Rarity rarity) {
		switch (rarity) {
			case Uncommon:
				return Medium;
				
			case Epic:
				return Heavy;

			default:
				return Light;
		}
	}
}
