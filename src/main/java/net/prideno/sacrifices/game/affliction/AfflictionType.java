/*
 * Splits afflictions into diseases and injuries, and each value exposes its lowercased name as its
 * translation key.
 */
package net.prideno.sacrifices.game.affliction;

import java.util.Locale;

import net.prideno.sacrifices.core.Localizable;

public enum AfflictionType implements Localizable {
	Disease,
	Injury;
	
	private final String key;
	private AfflictionType(){
		key = name().toLowerCase(Locale.ROOT);
	}
	
	@Override public final String translationKey() {
		return key;
	}
}
