/*
 * Defines a production affliction event whose tested stat is chosen at construction through a
 * StatWrapper. Its affliction grows with rarity: Pains by default, AcuteHepatitis at Uncommon and
 * FulminatingHepatitis at Epic.
 */
package net.prideno.sacrifices.game.event.production.specific;

import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.production.AfflictionEvent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatWrapper;

public class MushroomPoisoning extends AfflictionEvent {

    /**
     * The no-argument constructor leaves this null, so it must be set before stat(...) is called
     * or that call throws a NullPointerException.
     */
    public StatWrapper stat;

    public MushroomPoisoning() {
    }

    public MushroomPoisoning(StatWrapper stat) {
        this();
        this.stat = stat;
    }

    @Override
    public int stat(StatSet stats) {
        return stat.value(stats);
    }

    @Override
    protected AfflictionTemplate defineAffliction(Rarity level) {
        switch (level) {
            case Uncommon:
                return AfflictionTemplate.AcuteHepatitis;
            case Epic:
                return AfflictionTemplate.FulminatingHepatitis;
            // Common, Legendary and any other unlisted rarity all give the mildest result, Pains.
            default:
                return AfflictionTemplate.Pains;
        }
    }

    @Override
    public String translationKey() {
        return "mushroompoisoning";
    }
}
