/*
 * Stamina-based affliction event where each rarity band offers two afflictions, chosen by coin
 * flip. It gives an arm or leg amputation at Epic, deep wounds or a fracture at Uncommon, and
 * unconsciousness or superficial wounds otherwise.
 */
package net.prideno.sacrifices.game.event.production.specific;

import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.production.AfflictionEvent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;

public class GalleryCollapse extends AfflictionEvent {

	@Override
	public int stat(StatSet stats) {
		return stats.stamina;
	}

	@Override
	protected AfflictionTemplate defineAffliction(Rarity level) {
		switch (level) {
			case Epic: return MathUtils.randomBoolean() ? AfflictionTemplate.ArmAmputation : AfflictionTemplate.LegAmputation;
			case Uncommon: return MathUtils.randomBoolean() ? AfflictionTemplate.DeepWounds : AfflictionTemplate.Fracture;
			default: return MathUtils.randomBoolean() ? AfflictionTemplate.Unconsciousness : AfflictionTemplate.SuperficialWounds; 
		}
	}

	@Override
	public String translationKey() {
		return "gallerycollapse";
	}
}
