/*
 * Defines an epic-material search expedition in three sizes keyed by rarity. The builder turns the
 * rarity into a value that sets the duration, slot count and number of EpicMaterial rewards, and
 * it picks a longer danger list at each higher rarity. Success sums one random roll per reward
 * into epic materials. Failure always gives an affliction that gets harsher with rarity, and the
 * text key follows the rarity.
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

public class SearchEpicMaterial extends ExpeditionEvent {

    public SearchEpicMaterial() {
        super(86400);
        type = ExpeditionType.Base;
    }

    @Override
    protected void onSuccess(GameWorld game) {
        int count = rewards.size;
        int sum = 0;
        for (int i = 0; i < count; i++) {
            // Rolls are 3 to 7 inclusive, so 3 rewards give 9 to 21 epic materials, the smallest
            // per-reward range of the three search kinds.
            sum += MathUtils.random(3, 7);
        }
        SupplyType.EpicMaterials.addProduction(game, sum, false);
        setResultText(game.app.localization.gainSupply(SupplyType.EpicMaterials, sum));
    }

    @Override
    protected void onFailure(GameWorld game) {
        super.onFailure(game);

        AfflictionTemplate affliction;

        // Unlike the other searches, every branch assigns an affliction, with Common and unlisted
        // rarities falling to Unconsciousness, so the give and report steps need no null check.
        switch (level) {
            case Uncommon:
                affliction = AfflictionTemplate.DeepWounds;
                break;
            case Epic:
                affliction = AfflictionTemplate.ArmAmputation;
                break;
            case Common:
            default:
                affliction = AfflictionTemplate.Unconsciousness;
                break;
        }

        giveAffliction(game, affliction);
        setResultText(game.app.localization.afflictionInfo(affliction));
    }

    @Override
    public String translationKey() {
        switch (level) {
            case Common:
                return "searchepicmaterials.common";
            case Uncommon:
                return "searchepicmaterials.uncommon";
            case Epic:
                return "searchepicmaterials.epic";
            default:
                // Any rarity outside the three cases shares the common text key.
                return "searchepicmaterials.common";
        }
    }

    public static class Builder implements EventPool.EventBuilder {
        private final Rarity level;
        private final int value;

        public Builder(Rarity level) {
            this.level = level;
            // value is the rarity's ordinal plus one, and it also counts slots and rewards.
            value = level.ordinal() + 1;
        }

        @Override
        public SearchEpicMaterial build(GameWorld game, Entity target) {
            SearchEpicMaterial template = new SearchEpicMaterial();
            template.target = target;

            template.level = level;
            // Duration grows by 3600 per step: value 1 gives 3600 and value 3 gives 10800, four
            // times the common-material search at the same value.
            template.missionDuration = value * 3600;
            template.slotCount = value;

            switch (level) {
                case Common:
                default:
                    template.dangers.add(DangerType.Harshness);
                    template.dangers.add(DangerType.Caution);
                    break;
                case Uncommon:
                    template.dangers.add(DangerType.Harshness);
                    template.dangers.add(DangerType.Observation);
                    template.dangers.add(DangerType.Caution);
                    template.dangers.add(DangerType.Animals);
                    break;
                // The Epic tier lists six dangers, against two for Common and four for Uncommon.
                case Epic:
                    template.dangers.add(DangerType.Harshness);
                    template.dangers.add(DangerType.Caution);
                    template.dangers.add(DangerType.Animals);
                    template.dangers.add(DangerType.Strength);
                    template.dangers.add(DangerType.Urgency);
                    template.dangers.add(DangerType.Observation);
                    break;
            }

            for (int i = 0; i < value; i++) {
                template.rewards.add(RewardType.EpicMaterial);
            }

            return template;
        }
    }
}
