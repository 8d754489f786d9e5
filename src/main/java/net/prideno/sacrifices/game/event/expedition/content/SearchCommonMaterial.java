/*
 * Defines a common-material search expedition in three sizes keyed by rarity. The builder derives
 * a value from the rarity and uses it for the duration, slot count and number of CommonMaterial
 * rewards, while the danger list is picked per rarity. On success each reward entry adds its own
 * random roll to one total of common materials. On failure only the higher rarities give an
 * affliction, and the translation key also follows the rarity.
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

public class SearchCommonMaterial extends ExpeditionEvent {

    public SearchCommonMaterial() {
        super(86400);
        type = ExpeditionType.Base;
    }

    @Override
    protected void onSuccess(GameWorld game) {
        // The reward count set by the builder scales the gain: with 2 rewards the sum is two rolls
        // of 9 to 17, so 18 to 34.
        int count = rewards.size;
        int sum = 0;
        for (int i = 0; i < count; i++) {
            sum += MathUtils.random(9, 17);
        }
        SupplyType.CommonMaterials.addProduction(game, sum, false);
        setResultText(game.app.localization.gainSupply(SupplyType.CommonMaterials, sum));
    }

    @Override
    protected void onFailure(GameWorld game) {
        super.onFailure(game);

        AfflictionTemplate affliction = null;

        // A Common search gives no affliction, so only the base failure handling applies and no
        // result text is set here.
        switch (level) {
            case Common:
                break;
            case Uncommon:
                affliction = AfflictionTemplate.ArrowInTheArm;
                break;
            case Epic:
                affliction = AfflictionTemplate.DeepWounds;
                break;
            default:
                break;
        }

        if (affliction != null) {
            giveAffliction(game, affliction);
            setResultText(game.app.localization.afflictionInfo(affliction));
        }
    }

    @Override
    public String translationKey() {
        switch (level) {
            case Common:
                return "searchcommonmaterials.common";
            case Uncommon:
                return "searchcommonmaterials.uncommon";
            case Epic:
                return "searchcommonmaterials.epic";
            default:
                // Any rarity outside the three cases shares the common text key.
                return "searchcommonmaterials.common";
        }
    }

    public static class Builder implements EventPool.EventBuilder {
        private final Rarity level;
        private final int value;

        public Builder(Rarity level) {
            this.level = level;
            // value is ordinal plus one; with value 3 the mission lasts 2700, uses 3 slots and
            // lists 3 rewards.
            value = level.ordinal() + 1;
        }

        @Override
        public SearchCommonMaterial build(GameWorld game, Entity target) {
            SearchCommonMaterial template = new SearchCommonMaterial();
            template.target = target;

            template.level = level;
            template.missionDuration = value * 900;
            template.slotCount = value;

            switch (level) {
                case Common:
                // default shares the Common branch, so an unlisted rarity faces only Observation.
                default:
                    template.dangers.add(DangerType.Observation);
                    break;
                case Uncommon:
                    template.dangers.add(DangerType.Caution);
                    template.dangers.add(DangerType.Humans);
                    break;
                case Epic:
                    template.dangers.add(DangerType.Animals);
                    template.dangers.add(DangerType.Strength);
                    template.dangers.add(DangerType.Urgency);
                    break;
            }

            for (int i = 0; i < value; i++) {
                template.rewards.add(RewardType.CommonMaterial);
            }

            return template;
        }
    }
}
