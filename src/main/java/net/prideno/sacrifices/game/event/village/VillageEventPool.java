/*
 * Once the population reaches 16, rolls each update for a random village event at a rate that
 * rises with population. It then picks a merchant arrival, a neighbours arrival, a human attack or
 * a spontaneous combustion and hands it to the EventSystem. Merchant, neighbour and attack picks
 * throw nothing while an entity of the matching family already exists.
 */
package net.prideno.sacrifices.game.event.village;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.EventSystem;
import net.prideno.sacrifices.game.event.village.content.ForeignHumanAttack;
import net.prideno.sacrifices.game.event.village.content.MerchantArrival;
import net.prideno.sacrifices.game.event.village.content.NeighboursArrival;
import net.prideno.sacrifices.game.event.village.content.SpontaneousCombustion;
import net.prideno.sacrifices.game.rarity.Rarity;

public class VillageEventPool extends EventPool {

    @Override
    public void update(GameWorld state, EventSystem eventSystem, float delta) {
        int population = state.state.getPopulationCount();
        if (population < 16) {
            return;
        }

        // The period is 10 at population 10 and falls linearly to 5 at 200; e.g. population 105
        // gives 10 - 5 * 0.5 = 7.5. Above 200 the alpha passes 1, so the period keeps shrinking.
        float baseProbabilityPer10Min = Interpolation.linear.apply(10, 5, (population - 10) / 190f);
        // The per-update chance is delta / (period * 60); e.g. a period of 7.5 with a delta of
        // 0.016 gives 0.016 / 450, about 0.0000356.
        if (MathUtils.randomBoolean(delta / (baseProbabilityPer10Min * 60))) {

            Event event = null;
            // Once a roll succeeds, the split is: merchant 25%, neighbours 7.5% (only below 100
            // villagers), human attack 45% and spontaneous combustion 5%; the remaining cases
            // throw nothing.
            if (MathUtils.randomBoolean()) {
                if (MathUtils.randomBoolean()) {
                    if (state.getFirstEntity(Families.Merchant) == null) {
                        event = new MerchantArrival();
                        event.level = Rarity.Uncommon;
                    }
                } else if (population < 100 && MathUtils.randomBoolean(0.3f)) {
                    if (state.getFirstEntity(Families.Neighbour) == null) {
                        event = new NeighboursArrival();
                    }
                }

            } else {
                if (MathUtils.randomBoolean(0.9f)) {
                    if (state.getFirstEntity(Families.Enemy) == null) {
                        event = new ForeignHumanAttack();
                    }
                } else {
                    event = new SpontaneousCombustion();
                }
            }

            if (event != null) {
                // Only the merchant arrives with a preset rarity (Uncommon); every other event
                // draws its rarity from eventRarity().
                if (event.level == null) {
                    event.level = eventRarity();
                }
                eventSystem.throwEvent(event);
            }
        }
    }

}
