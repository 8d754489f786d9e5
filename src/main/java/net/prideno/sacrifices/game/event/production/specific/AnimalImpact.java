/*
 * Dexterity-based affliction event where each rarity band offers a pair of afflictions chosen by
 * coin flip. The pairs range from unconsciousness or superficial wounds up to hemiplegia or head
 * trauma at Epic.
 */
package net.prideno.sacrifices.game.event.production.specific;

import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.production.AfflictionEvent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;

public class AnimalImpact extends AfflictionEvent {

	@Override
	public int stat(StatSet stats) {
		return stats.dexterity;
	}

	@Override
	protected AfflictionTemplate defineAffliction(Rarity level) {
		// randomBoolean gives each side of a pair an even chance, and every level other than Epic
		// and Uncommon shares the lightest pair.
		switch (level) {
			case Epic: return MathUtils.randomBoolean() ? AfflictionTemplate.Hemiplegia : AfflictionTemplate.HeadTrauma;
			case Uncommon: return MathUtils.randomBoolean() ? AfflictionTemplate.Fracture : AfflictionTemplate.Concussion;
			default: return MathUtils.randomBoolean() ? AfflictionTemplate.Unconsciousness : AfflictionTemplate.SuperficialWounds; 
		}
	}

	@Override
	public String translationKey() {
		return "animalimpact";
	}
}
