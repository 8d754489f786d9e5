/*
 * Luck-based affliction event that maps rarity to malaria of rising severity: weak by default,
 * serious at Uncommon and permanent at Epic.
 */
package net.prideno.sacrifices.game.event.production.generic;

import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.production.AfflictionEvent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;

public class Sting extends AfflictionEvent {

	@Override
	public int stat(StatSet stats) {
		return stats.luck;
	}

	@Override
	protected AfflictionTemplate defineAffliction(Rarity level) {
		switch (level) {
			case Epic: return AfflictionTemplate.PermanentMalaria;
			case Uncommon: return AfflictionTemplate.SeriousMalaria;
			default: return AfflictionTemplate.WeakMalaria; 
		}
	}

	@Override
	public String translationKey() {
		return "sting";
	}
}
