/*
 * Defines a fixed common food-gathering expedition: the constructor sets the rarity, duration,
 * three slots, three dangers and a single Food reward, and the builder only attaches the target
 * entity. On success it adds a random amount of food to production and reports it. On failure it
 * runs the base failure handling, then gives a concussion and reports that instead.
 */
package net.prideno.sacrifices.game.event.expedition.content;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.expedition.DangerType;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionType;
import net.prideno.sacrifices.game.event.expedition.RewardType;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.rarity.Rarity;

public class FoodSupply extends ExpeditionEvent {

    public FoodSupply() {
        super(86400);
        type = ExpeditionType.Base;

        level = Rarity.Common;

        missionDuration = 30 * 60;
        slotCount = 3;

        dangers.add(DangerType.Animals);
        dangers.add(DangerType.Caution);
        dangers.add(DangerType.Observation);

        rewards.add(RewardType.Food);
    }

    @Override
    protected void onSuccess(GameWorld game) {
        // MathUtils.random with two ints is inclusive on both ends, so the gain is 180 to 250.
        int value = MathUtils.random(180, 250);
        SupplyType.Food.addProduction(game, value, false);
        setResultText(game.app.localization.gainSupply(SupplyType.Food, value));
    }

    @Override
    protected void onFailure(GameWorld game) {
        // The base handling runs before the affliction, so the affliction text set here comes
        // last.
        super.onFailure(game);
        AfflictionTemplate affliction = AfflictionTemplate.Concussion;
        giveAffliction(game, affliction);
        setResultText(game.app.localization.afflictionInfo(affliction));
    }

    @Override
    public String translationKey() {
        return "foodsupply";
    }

    public static class Builder implements EventPool.EventBuilder {

        @Override
        public FoodSupply build(GameWorld game, Entity target) {
            FoodSupply template = new FoodSupply();
            template.target = target;
            return template;
        }
    }
}
