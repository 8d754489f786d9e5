/*
 * Production affliction event keyed on strength. Apart from its stat and translation key, it picks
 * afflictions the same way as the tree-crush event: a fair coin between two afflictions for each
 * rarity.
 */
package net.prideno.sacrifices.game.event.production.specific;

import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.production.AfflictionEvent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;

public class TreeFall extends AfflictionEvent {

    @Override
    public int stat(StatSet stats) {
        return stats.strength;
    }

    @Override
    protected AfflictionTemplate defineAffliction(Rarity level) {
        switch (level) {
            case Uncommon:
                return MathUtils.randomBoolean() ? AfflictionTemplate.DeepWounds : AfflictionTemplate.Fracture;
            case Epic:
                return MathUtils.randomBoolean() ? AfflictionTemplate.ArmAmputation : AfflictionTemplate.LegAmputation;
            // Legendary also reaches this branch, so the top rarity yields only unconsciousness or
            // superficial wounds, never an amputation.
            default:
                return MathUtils.randomBoolean() ? AfflictionTemplate.Unconsciousness : AfflictionTemplate.SuperficialWounds;
        }
    }

    @Override
    public String translationKey() {
        return "treefall";
    }
}
