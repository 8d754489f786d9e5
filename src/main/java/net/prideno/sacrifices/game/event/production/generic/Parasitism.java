/*
 * Luck-based affliction event that flips a coin between two parasitic afflictions of matching
 * severity. The pair is weak chagas or hookworm by default, serious forms at Uncommon and
 * permanent forms at Epic.
 */
package net.prideno.sacrifices.game.event.production.generic;

import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.production.AfflictionEvent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;

public class Parasitism extends AfflictionEvent {

	@Override
	public int stat(StatSet stats) {
		return stats.luck;
	}

	@Override
	protected AfflictionTemplate defineAffliction(Rarity level) {
		// Every call rerolls, so two events at the same level can apply different afflictions.
		switch (level) {
			case Epic: return MathUtils.randomBoolean() ? AfflictionTemplate.PermanentChagas : AfflictionTemplate.PermanentStrongyloidiasis;
			case Uncommon: return MathUtils.randomBoolean() ? AfflictionTemplate.SeriousChagas : AfflictionTemplate.SeriousStrongyloidiasis;
			default: return MathUtils.randomBoolean() ? AfflictionTemplate.WeakChagas : AfflictionTemplate.Hookworm; 
		}
	}

	@Override
	public String translationKey() {
		return "parasitism";
	}
}
