/*
 * Lists the enemy kinds, each with a translation key equal to its name in lower case.
 */
package net.prideno.sacrifices.game.city;

import java.util.Locale;

import net.prideno.sacrifices.core.Localizable;

public enum EnemyType implements Localizable {
	
	Thief,
	Cannibal,
	Zealot;
	
	public static final EnemyType[] All = values();
	/**
	 * Number of enemy types, taken from the cached All array.
	 */
	public static final int Count = All.length;
	
	private final String key;
	
	private EnemyType() {
		// Locale.ROOT keeps the key stable across device locales; for example, Cannibal gives
		// "cannibal".
		key = name().toLowerCase(Locale.ROOT);
	}
	
	@Override
	public final String translationKey() {
		return key;
	}
}
