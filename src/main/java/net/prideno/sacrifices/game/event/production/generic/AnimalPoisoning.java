/*
 * Affliction event that reports luck as its stat and picks an affliction by rarity.
 */
package net.prideno.sacrifices.game.event.production.generic;

import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.production.AfflictionEvent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;

public class AnimalPoisoning extends AfflictionEvent {

	@Override
	public int stat(StatSet stats) {
		return stats.luck;
	}

	@Override
	protected AfflictionTemplate defineAffliction(Rarity level) {
		// Epic and Uncommon each map to one fixed affliction. Every other level, Common included,
		// takes an even coin flip between two milder ones, so repeated calls at the same level can
		// differ.
		switch (level) {
			case Epic: return AfflictionTemplate.DeadlyVenom;
			case Uncommon: return AfflictionTemplate.Venom;
			default: return MathUtils.randomBoolean() ? AfflictionTemplate.Numbness : AfflictionTemplate.Unconsciousness; 
		}
	}

	@Override
	public String translationKey() {
		return "animalpoisoning";
	}
}
