/*
 * Luck-based affliction event where each rarity band picks one of two afflictions with even odds.
 * The range runs from unconsciousness or superficial wounds at the low end up to deafness or head
 * trauma at Epic.
 */
package net.prideno.sacrifices.game.event.production.specific;

import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.production.AfflictionEvent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;

public class GasPocket extends AfflictionEvent {

	@Override
	public int stat(StatSet stats) {
		return stats.luck;
	}

	@Override
	protected AfflictionTemplate defineAffliction(Rarity level) {
		// Levels other than Epic and Uncommon all share the default pair, and every call flips a
		// fresh coin.
		switch (level) {
			case Epic: return MathUtils.randomBoolean() ? AfflictionTemplate.Deafness : AfflictionTemplate.HeadTrauma;
			case Uncommon: return MathUtils.randomBoolean() ? AfflictionTemplate.DeepWounds : AfflictionTemplate.Burn;
			default: return MathUtils.randomBoolean() ? AfflictionTemplate.Unconsciousness : AfflictionTemplate.SuperficialWounds;
		}
	}

	@Override
	public String translationKey() {
		return "gaspocket";
	}
}
