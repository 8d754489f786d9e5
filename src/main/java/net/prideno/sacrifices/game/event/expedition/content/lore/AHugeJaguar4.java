/*
 * A fourth jaguar lore expedition for two assignees that rewards between 30 and 150 common
 * materials and records the story step on success. On failure it hurts one member of the mission:
 * it picks a random assignee and throws a bite or impact event at them through
 * world.event.throwFailedEvent, with this expedition's target as the other party. The nested
 * Builder creates the event only when the story step is available and no expedition of this class
 * is available, and returns null otherwise.
 */
package net.prideno.sacrifices.game.event.expedition.content.lore;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ObjectIntMap;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.DoStuffOutside;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.expedition.DangerType;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionStory;
import net.prideno.sacrifices.game.event.expedition.ExpeditionType;
import net.prideno.sacrifices.game.event.expedition.RewardType;
import net.prideno.sacrifices.game.event.production.specific.AnimalBite;
import net.prideno.sacrifices.game.event.production.specific.AnimalImpact;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.rarity.Rarity;

public class AHugeJaguar4 extends ExpeditionEvent {

	public AHugeJaguar4() {
		super(86400f);
		type = ExpeditionType.Lore;
		level = ExpeditionStory.AHugeJaguar4.level();
		missionDuration = 3600f;
		slotCount = 2;

		dangers.add(DangerType.Animals);
		dangers.add(DangerType.Strength);
		dangers.add(DangerType.Caution);
		dangers.add(DangerType.Observation);
		rewards.add(RewardType.CommonMaterial);
	}

	@Override
	protected void onSuccess(GameWorld world) {
		// Both bounds are inclusive, so a roll can add as few as 30 or as many as 150.
		SupplyType.CommonMaterials.addProduction(world, MathUtils.random(30, 150), false);

		completeStory(world, ExpeditionStory.AHugeJaguar4);
	}

	@Override
	protected void onFailure(GameWorld world) {
		super.onFailure(world);

		// There may be no mission, in which case nothing beyond the base failure handling happens.
		DoStuffOutside mission = getMission();
		if (mission != null) {
			// Give an injury to a random assignee
			Entity assignee = mission.assignees.random();
			if (assignee != null) {
				Event event;
				// Each injury type has an even chance.
				if (MathUtils.randomBoolean())
					event = new AnimalBite();
				else
					event = new AnimalImpact();

				// 20% of failures escalate the injury to Epic and the other 80% use Uncommon, so
				// out of 10 failures about 2 are Epic.
				event.level = MathUtils.randomBoolean(0.2f) ? Rarity.Epic : Rarity.Uncommon;
				event.target = assignee;
				// The injured assignee becomes the new event's target, and this expedition's own
				// target is passed along as its other party.
				event.other = target;

				world.event.throwFailedEvent(event);
			}
		}

	}

	@Override
	public String translationKey() {
		return ExpeditionStory.AHugeJaguar4.translationKey();
	}

	public static class Builder implements EventPool.EventBuilder {

		@Override
		public AHugeJaguar4 build(GameWorld world, Entity forcedTarget) {

			AHugeJaguar4 event = null;

			ObjectIntMap<String> data = world.statistics.getStatistics().expeditionData;
			if (ExpeditionStory.AHugeJaguar4.isAvailable(data)) {
				if (!world.event.hasAvailableExpedition(AHugeJaguar4.class)) {
					event = new AHugeJaguar4();
					event.target = forcedTarget;
				}
			}

			return event;
		}
	}
}
