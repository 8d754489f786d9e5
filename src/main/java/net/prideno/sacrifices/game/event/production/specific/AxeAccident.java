/*
 * Luck-based affliction event that gives superficial wounds by default and deep wounds at
 * Uncommon. At Epic it gives an arm or a leg amputation with even odds.
 */
package net.prideno.sacrifices.game.event.production.specific;

import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.production.AfflictionEvent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;

public class AxeAccident extends AfflictionEvent {

	@Override
	public int stat(StatSet stats) {
		return stats.luck;
	}

	@Override
	protected AfflictionTemplate defineAffliction(Rarity level) {
		switch (level) {
			case Epic: return MathUtils.randomBoolean() ? AfflictionTemplate.ArmAmputation : AfflictionTemplate.LegAmputation;
			case Uncommon: return AfflictionTemplate.DeepWounds;
			default: return AfflictionTemplate.SuperficialWounds; 
		}
	}

	@Override
	public String translationKey() {
		return "axeaccident";
	}
}
