/*
 * Ranks affliction severity from Weak to Permanent by declaration order.
 */
package net.prideno.sacrifices.game.affliction;

import java.util.Locale;

import net.prideno.sacrifices.core.Localizable;

public enum AfflictionSeriousness implements Localizable {
	Weak, Serious, Permanent;

	private final String key;
	
	private AfflictionSeriousness() {
		// Locale.ROOT keeps the lowercase key independent of the device's locale.
		key = name().toLowerCase(Locale.ROOT);
	}

	@Override
	public final String translationKey() {
		return key;
	}
}
