/*
 * A second jaguar lore expedition for two assignees that rewards a random amount of food. Success
 * adds the food and records the story step; failure runs the base handling and then gives the
 * DeepWounds affliction. The nested Builder creates it only when the story step is available and
 * world.event has no available expedition of this class, and returns null otherwise.
 */
package net.prideno.sacrifices.game.event.expedition.content.lore;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ObjectIntMap;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.expedition.DangerType;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionStory;
import net.prideno.sacrifices.game.event.expedition.ExpeditionType;
import net.prideno.sacrifices.game.event.expedition.RewardType;
import net.prideno.sacrifices.game.production.SupplyType;

public class AHugeJaguar2 extends ExpeditionEvent {

	public AHugeJaguar2() {
		super(86400f);
		type = ExpeditionType.Lore;
		level = ExpeditionStory.AHugeJaguar2.level();
		missionDuration = 3600f;
		slotCount = 2;

		dangers.add(DangerType.Observation);
		dangers.add(DangerType.Caution);
		dangers.add(DangerType.Animals);
		rewards.add(RewardType.Food);
	}

	@Override
	protected void onSuccess(GameWorld world) {
		// MathUtils.random(int, int) includes both ends, so the food added is any whole number
		// from 60 to 500, for example a roll of 312 adds 312.
		SupplyType.Food.addProduction(world, MathUtils.random(60, 500), false);

		completeStory(world, ExpeditionStory.AHugeJaguar2);
	}
	
	@Override
	protected void onFailure(GameWorld world) {
		// The base failure handling runs first, then the affliction is added on top of it.
		super.onFailure(world);

		giveAffliction(world, AfflictionTemplate.DeepWounds);
	}
	
	@Override
	public String translationKey() {
		return ExpeditionStory.AHugeJaguar2.translationKey();
	}

	public static class Builder implements EventPool.EventBuilder {

		@Override
		public AHugeJaguar2 build(GameWorld world, Entity forcedTarget) {

			// The event stays null unless both availability checks below pass.
			AHugeJaguar2 event = null;

			ObjectIntMap<String> data = world.statistics.getStatistics().expeditionData;
			if (ExpeditionStory.AHugeJaguar2.isAvailable(data)) {
				if (!world.event.hasAvailableExpedition(AHugeJaguar2.class)) {
					event = new AHugeJaguar2();
					event.target = forcedTarget;
				}
			}

			return event;
		}
	}
}
