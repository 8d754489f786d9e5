/*
 * Builds a treasure expedition whose size grows with the rarity it is created for. The builder
 * sets the rarity, the slots and a short duration. It adds one Humans danger plus Urgency dangers,
 * and one common material plus clothes rewards.
 */
package net.prideno.sacrifices.game.event.expedition.content;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.expedition.DangerType;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionType;
import net.prideno.sacrifices.game.event.expedition.RewardType;
import net.prideno.sacrifices.game.rarity.Rarity;

@Deprecated
public class AQuickErrand extends ExpeditionEvent {

    public AQuickErrand() {
        super(86400);
        type = ExpeditionType.Treasure;
    }

    @Override
    public String translationKey() {
        return "aquickerrand";
    }

    public static class Builder implements EventPool.EventBuilder {
        private final Rarity level;
        private final int value;

        public Builder(Rarity level) {
            this.level = level;
            // value is the rarity's ordinal plus one, so the first rarity gives 1.
            value = level.ordinal() + 1;
        }

        @Override
        public AQuickErrand build(GameWorld game, Entity target) {
            AQuickErrand template = new AQuickErrand();
            template.target = target;

            template.level = level;
            template.missionDuration = 30;
            template.slotCount = value;

            template.dangers.add(DangerType.Humans);
            for (int i = 0; i < value; i++) template.dangers.add(DangerType.Urgency);

            template.rewards.add(RewardType.CommonMaterial);
            // With value 2 this adds 2*5+2 = 12 Clothes after the one CommonMaterial, 13 rewards
            // in all; the dangers are likewise 1 Humans and 2 Urgency.
            for (int i = 0, max = value * 5 + 2; i < max; i++) template.rewards.add(RewardType.Clothes);

            return template;
        }
    }
}
