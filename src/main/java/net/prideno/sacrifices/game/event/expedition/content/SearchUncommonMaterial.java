/*
 * Defines an uncommon-material search expedition in three sizes keyed by rarity. The builder turns
 * the rarity into a value that sets the duration, slot count and number of UncommonMaterial
 * rewards, and every tier includes Harshness among its dangers. Success sums one random roll per
 * reward into uncommon materials. Failure gives an affliction only above Common, and the text key
 * follows the rarity.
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

public class SearchUncommonMaterial extends ExpeditionEvent {

    public SearchUncommonMaterial() {
        super(86400);
        type = ExpeditionType.Base;
    }

    @Override
    protected void onSuccess(GameWorld game) {
        int count = rewards.size;
        int sum = 0;
        for (int i = 0; i < count; i++) {
            // Each reward adds 7 to 12 inclusive, so 2 rewards give 14 to 24.
            sum += MathUtils.random(7, 12);
        }
        SupplyType.UncommonMaterials.addProduction(game, sum, false);
        setResultText(game.app.localization.gainSupply(SupplyType.UncommonMaterials, sum));
    }

    @Override
    protected void onFailure(GameWorld game) {
        super.onFailure(game);

        AfflictionTemplate affliction = null;

        // Common and unlisted rarities leave the affliction null, so the block below is skipped
        // and only the base failure handling applies; Uncommon gives a fracture and Epic serious
        // malaria.
        switch (level) {
            case Common:
                break;
            case Uncommon:
                affliction = AfflictionTemplate.Fracture;
                break;
            case Epic:
                affliction = AfflictionTemplate.SeriousMalaria;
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
                return "searchuncommonmaterials.common";
            case Uncommon:
                return "searchuncommonmaterials.uncommon";
            case Epic:
                return "searchuncommonmaterials.epic";
            default:
                // Rarities outside the three cases fall back to the common text key.
                return "searchuncommonmaterials.common";
        }
    }

    public static class Builder implements EventPool.EventBuilder {
        private final Rarity level;
        private final int value;

        public Builder(Rarity level) {
            this.level = level;
            // value is the rarity's ordinal plus one, and it counts slots, rewards and duration
            // steps.
            value = level.ordinal() + 1;
        }

        @Override
        public SearchUncommonMaterial build(GameWorld game, Entity target) {
            SearchUncommonMaterial template = new SearchUncommonMaterial();
            template.target = target;

            template.level = level;
            // 1800 per step, double the common search's 900 and half the epic search's 3600: value
            // 2 gives 3600.
            template.missionDuration = value * 1800;
            template.slotCount = value;

            switch (level) {
                case Common:
                // default shares the Common branch, so an unlisted rarity faces only Harshness.
                default:
                    template.dangers.add(DangerType.Harshness);
                    break;
                case Uncommon:
                    template.dangers.add(DangerType.Harshness);
                    template.dangers.add(DangerType.Observation);
                    template.dangers.add(DangerType.Caution);
                    break;
                case Epic:
                    template.dangers.add(DangerType.Harshness);
                    template.dangers.add(DangerType.Animals);
                    template.dangers.add(DangerType.Caution);
                    template.dangers.add(DangerType.Serendipity);
                    break;
            }

            // One reward per value step; onSuccess rolls once for each, so this loop sets how many
            // rolls are summed.
            for (int i = 0; i < value; i++) {
                template.rewards.add(RewardType.UncommonMaterial);
            }

            return template;
        }
    }
}
