/*
 * Luck-based affliction event that picks, with even odds, one of two contamination afflictions
 * whose severity rises with rarity. The pair is infection or weak anthrax by default, serious
 * anthrax or leprosy at Uncommon and permanent forms at Epic.
 */
package net.prideno.sacrifices.game.event.production.generic;

import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.production.AfflictionEvent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;

public class RatContamination extends AfflictionEvent {

	@Override
	public int stat(StatSet stats) {
		return stats.luck;
	}

	@Override
	protected AfflictionTemplate defineAffliction(Rarity level) {
		// Any level other than Epic and Uncommon falls to the default pair.
		switch (level) {
			case Epic: return MathUtils.randomBoolean() ? AfflictionTemplate.PermanentAnthrax : AfflictionTemplate.PermanentLeprosy;
			case Uncommon: return MathUtils.randomBoolean() ? AfflictionTemplate.SeriousAnthrax : AfflictionTemplate.SeriousLeprosy;
			default: return MathUtils.randomBoolean() ? AfflictionTemplate.Infection : AfflictionTemplate.WeakAnthrax; 
		}
	}

	@Override
	public String translationKey() {
		return "ratcontamination";
	}
}
