/*
 * Tutorial affliction event that always inflicts a Fracture, whatever the rarity, and uses a fixed
 * stat value instead of one taken from the character.
 */
package net.prideno.sacrifices.game.event.tutorial;

import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.production.AfflictionEvent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;

public class GetInjured extends AfflictionEvent {

    @Override
    public int stat(StatSet stats) {
        // The constant ignores the stats argument, so every character gets the same value.
        return -500;
    }

    @Override
    protected AfflictionTemplate defineAffliction(Rarity level) {
        return AfflictionTemplate.Fracture;
    }

    @Override
    public String translationKey() {
        return "getinjured";
    }
}
