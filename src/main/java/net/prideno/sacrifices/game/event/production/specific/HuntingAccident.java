/*
 * Luck-based affliction event with one fixed affliction per rarity band, so the same level always
 * gives the same result. Common and any other unlisted level get the arm wound, Uncommon the knee
 * wound and Epic the lost eye.
 */
package net.prideno.sacrifices.game.event.production.specific;

import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.production.AfflictionEvent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;

public class HuntingAccident extends AfflictionEvent {

	@Override
	public int stat(StatSet stats) {
		return stats.luck;
	}

	@Override
	protected AfflictionTemplate defineAffliction(Rarity level) {
		switch (level) {
			case Epic: return AfflictionTemplate.OneEyed;
			case Uncommon: return AfflictionTemplate.ArrowInTheKnee;
			default: return AfflictionTemplate.ArrowInTheArm; 
		}
	}

	@Override
	public String translationKey() {
		return "huntingaccident";
	}
}
