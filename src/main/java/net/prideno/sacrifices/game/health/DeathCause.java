/*
 * Lists the ways a character can die. Each cause supplies a translation key and two flags.
 * Sacrifice is ready for neither the mictlan nor the graveyard, Kidnapping and Conversion are not
 * graveyard ready, and all other causes are ready for both.
 */
package net.prideno.sacrifices.game.health;

import java.util.Locale;

import net.prideno.sacrifices.core.Localizable;

public enum DeathCause implements Localizable {
	Unknown,
	Fight,
	Disease,
	Injury,
	Sacrifice {
		@Override
		public final boolean mictlanReady() {
			return false;
		}
		@Override
		public final boolean graveyardReady() {
			return false;
		}
	},
	LightningBolt,
	Fire,
	Kidnapping {
		@Override
		public final boolean graveyardReady() {
			return false;
		}
	},
	Conversion {
		@Override
		public final boolean graveyardReady() {
			return false;
		}
	},;

	/**
	 * Locale.ROOT keeps the lowercasing the same on every device, so LightningBolt always gives
	 * "lightningbolt".
	 */
	private final String key = name().toLowerCase(Locale.ROOT);

	@Override
	public String translationKey() {
		return key;
	}

	public boolean mictlanReady() {
		return true;
	}

	public boolean graveyardReady() {
		return true;
	}
}
