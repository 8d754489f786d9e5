/*
 * Production affliction event keyed on the character's luck. Each rarity maps to a coin flip
 * between two afflictions of matching severity.
 */
package net.prideno.sacrifices.game.event.production.specific;

import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.production.AfflictionEvent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;

public class TreeCrush extends AfflictionEvent {

    @Override
    public int stat(StatSet stats) {
        return stats.luck;
    }

    @Override
    protected AfflictionTemplate defineAffliction(Rarity level) {
        switch (level) {
            case Uncommon:
                // Each branch calls MathUtils.randomBoolean once, so its two outcomes are equally
                // likely; e.g. at Uncommon, half of the events give DeepWounds and half give
                // Fracture.
                return MathUtils.randomBoolean() ? AfflictionTemplate.DeepWounds : AfflictionTemplate.Fracture;
            case Epic:
                return MathUtils.randomBoolean() ? AfflictionTemplate.ArmAmputation : AfflictionTemplate.LegAmputation;
            // Common, Legendary and any other unlisted rarity land here and get the mildest pair.
            default:
                return MathUtils.randomBoolean() ? AfflictionTemplate.Unconsciousness : AfflictionTemplate.SuperficialWounds;
        }
    }

    @Override
    public String translationKey() {
        return "treecrush";
    }
}
