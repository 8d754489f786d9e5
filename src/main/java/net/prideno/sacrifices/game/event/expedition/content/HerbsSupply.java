/*
 * Defines a fixed common herb-gathering expedition: the constructor sets the rarity, duration, a
 * single slot, two dangers and one Herbs reward, and the builder only attaches the target entity.
 * Success adds a random herb amount to production and reports it. Failure runs the base handling,
 * then gives acute hepatitis and reports it.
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

public class HerbsSupply extends ExpeditionEvent {

    public HerbsSupply() {
        super(86400);
        type = ExpeditionType.Base;

        level = Rarity.Common;

        missionDuration = 30 * 60;
        slotCount = 1;

        dangers.add(DangerType.Caution);
        dangers.add(DangerType.Observation);

        rewards.add(RewardType.Herbs);
    }

    @Override
    protected void onSuccess(GameWorld game) {
        // Both bounds are inclusive, so 180 to 250 herbs; the amount does not depend on slots or
        // rewards.
        int value = MathUtils.random(180, 250);
        SupplyType.Herbs.addProduction(game, value, false);
        setResultText(game.app.localization.gainSupply(SupplyType.Herbs, value));
    }

    @Override
    protected void onFailure(GameWorld game) {
        super.onFailure(game);
        AfflictionTemplate affliction = AfflictionTemplate.AcuteHepatitis;
        giveAffliction(game, affliction);
        setResultText(game.app.localization.afflictionInfo(affliction));
    }

    @Override
    public String translationKey() {
        return "herbssupply";
    }

    public static class Builder implements EventPool.EventBuilder {

        @Override
        public HerbsSupply build(GameWorld game, Entity target) {
            HerbsSupply template = new HerbsSupply();
            // The builder adds nothing beyond the target; all other settings come from the
            // constructor.
            template.target = target;
            return template;
        }
    }
}
