/*
 * Production affliction event keyed on luck, with a fixed, non-random affliction for each rarity:
 * superficial wounds by default, deep wounds at Uncommon and arm amputation at Epic.
 */
package net.prideno.sacrifices.game.event.production.specific;

import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.production.AfflictionEvent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;

public class WorkAccident extends AfflictionEvent {

    @Override
    public int stat(StatSet stats) {
        return stats.luck;
    }

    @Override
    protected AfflictionTemplate defineAffliction(Rarity level) {
        switch (level) {
            case Uncommon:
                return AfflictionTemplate.DeepWounds;
            case Epic:
                return AfflictionTemplate.ArmAmputation;
            // Common, Legendary and any other unlisted rarity all fall through to the mildest
            // outcome.
            default:
                return AfflictionTemplate.SuperficialWounds;
        }
    }

    @Override
    public String translationKey() {
        return "workaccident";
    }
}
