/*
 * Names the four ways an exchange can end, by which sides died, and gives each a translation key.
 */
package net.prideno.sacrifices.game.fight;

import java.util.Locale;

import net.prideno.sacrifices.core.Localizable;

public enum FightOutcome implements Localizable {
	
	NoneDie,
	AllyDies,
	EnemyDies,
	BothDie;
	
	private final String key;
	
	private FightOutcome() {
		// Locale.ROOT keeps keys independent of the device locale: BothDie becomes "bothdie".
		key = name().toLowerCase(Locale.ROOT);
	}

	@Override
	public final String translationKey() {
		return key;
	}

	/**
	 * Picks a constant from the two death flags, e.g. (true, false) gives AllyDies.
	 */
	public static FightOutcome define(boolean allyDies, boolean enemyDies) {
		return enemyDies
				?
						(allyDies
								? BothDie
								: EnemyDies)
						: (allyDies
								? AllyDies
								: NoneDie);
				
	}
	
}
