/*
 * Luck-based affliction event with one fixed affliction per rarity: infection for Common and any
 * other unlisted level, serious rage at Uncommon and permanent rage at Epic.
 */
package net.prideno.sacrifices.game.event.production.generic;

import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.production.AfflictionEvent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;

public class MammalContamination extends AfflictionEvent {

	@Override
	public int stat(StatSet stats) {
		return stats.luck;
	}

	@Override
	protected AfflictionTemplate defineAffliction(Rarity level) {
		switch (level) {
			case Epic: return AfflictionTemplate.PermanentRage;
			case Uncommon: return AfflictionTemplate.SeriousRage;
			default: return AfflictionTemplate.Infection; 
		}
	}

	@Override
	public String translationKey() {
		return "mammalcontamination";
	}
}
