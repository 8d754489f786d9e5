/*
 * Spawns a merchant at a random exit when resolved and gives it an ask deal type and a give deal
 * type that always differ. It sets their values by rarity, then triggers the merchant help tip and
 * publishes a BeAMerchant mission for that entity. Its update ends the event with Timeout.
 */
package net.prideno.sacrifices.game.event.village.content;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import net.prideno.condor.util.ArrayUtils;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.BeAMerchant;
import net.prideno.sacrifices.game.city.MerchantComponent;
import net.prideno.sacrifices.game.city.MerchantDealType;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.tutorial.HelpType;

public class MerchantArrival extends Event {

    @Override
    public void update(GameWorld state, float delta) {
        super.setResult(EventResult.Timeout);
    }

    @Override
    public void resolve(GameWorld state) {
        Vector2 entry = state.physics.getRandomExit();
        Entity entity = state.entityFactory.createMerchant(entry.x, entry.y, this.level);

        MerchantComponent component = ComponentMappers.Merchant.get(entity);
        component.askType = ArrayUtils.randomElement(MerchantDealType.All);
        // Redraws until giveType differs from askType, so MerchantDealType.All needs at least two
        // distinct entries or the loop never ends.
        do {
            component.giveType = ArrayUtils.randomElement(MerchantDealType.All);
        } while (component.giveType == component.askType);

        // Rarity tilts the deal. Common asks 400–600 and gives 200–400, Uncommon draws both values
        // from 200–400, and Epic and Legendary ask 200–400 and give 400–600. MathUtils.random(int,
        // int) includes both ends.
        switch (this.level) {
            case Uncommon:
                component.askValue = MathUtils.random(200, 400);
                component.giveValue = MathUtils.random(200, 400);
                break;
            case Epic:
            case Legendary:
                component.askValue = MathUtils.random(200, 400);
                component.giveValue = MathUtils.random(400, 600);
                break;
            case Common:
            default:
                component.askValue = MathUtils.random(400, 600);
                component.giveValue = MathUtils.random(200, 400);
                break;
        }

        state.tutorial.checkHelp(HelpType.Merchant);
        state.mission.publishMission(new BeAMerchant(entity));
    }

    @Override
    public String translationKey() {
        return "merchantarrival";
    }

}
