/*
 * Affliction event keyed on dexterity whose injuries grow with rarity. It gives superficial wounds
 * by default, deep wounds at Uncommon, and at Epic one of three lasting injuries.
 */
package net.prideno.sacrifices.game.event.production.specific;

import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.production.AfflictionEvent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.utils.collection.CollectionUtils;

public class AnimalBite extends AfflictionEvent {

	@Override
	public int stat(StatSet stats) {
		return stats.dexterity;
	}
	
	/**
	 * Epic pool; CollectionUtils.randomElement draws one entry per call, so repeated Epic bites
	 * can differ.
	 */
	private static final AfflictionTemplate[] epicDiseases = new AfflictionTemplate[] {
		AfflictionTemplate.Aphasia, AfflictionTemplate.ArmAmputation, AfflictionTemplate.OneEyed
	};

	@Override
	protected AfflictionTemplate defineAffliction(Rarity level) {
		switch (level) {
			case Epic: return CollectionUtils.randomElement(epicDiseases);
			case Uncommon: return AfflictionTemplate.DeepWounds;
			default: return AfflictionTemplate.SuperficialWounds; 
		}
	}

	@Override
	public String translationKey() {
		return "animalbite";
	}
}
