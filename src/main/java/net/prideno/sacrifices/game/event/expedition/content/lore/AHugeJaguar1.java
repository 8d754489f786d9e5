/*
 * A lore expedition in the jaguar story that needs one assignee and yields a single unit of common
 * materials. On success it adds that material and records the story step through completeStory; on
 * failure it adds nothing to the base handling. The nested Builder is how EventPool gets an
 * instance: it returns one only when the story step is available in the saved expedition
 * statistics and world.event has no available expedition of this class, and null otherwise.
 */
package net.prideno.sacrifices.game.event.expedition.content.lore;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.ObjectIntMap;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.expedition.DangerType;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionStory;
import net.prideno.sacrifices.game.event.expedition.ExpeditionType;
import net.prideno.sacrifices.game.event.expedition.RewardType;
import net.prideno.sacrifices.game.production.SupplyType;

public class AHugeJaguar1 extends ExpeditionEvent {

	public AHugeJaguar1() {
		super(86400f);
		type = ExpeditionType.Lore;
		// The level, the completion call and the translation key all read the AHugeJaguar1 story
		// entry, so a copy of this class must change all three together.
		level = ExpeditionStory.AHugeJaguar1.level();
		missionDuration = 3600f;
		slotCount = 1;

		dangers.add(DangerType.Observation);
		dangers.add(DangerType.Serendipity);
		rewards.add(RewardType.CommonMaterial);
	}

	@Override
	protected void onSuccess(GameWorld world) {
		SupplyType.CommonMaterials.addProduction(world, 1, false);

		completeStory(world, ExpeditionStory.AHugeJaguar1);
	}

	@Override
	protected void onFailure(GameWorld world) {
		super.onFailure(world);
	}

	@Override
	public String translationKey() {
		return ExpeditionStory.AHugeJaguar1.translationKey();
	}

	public static class Builder implements EventPool.EventBuilder {

		@Override
		public AHugeJaguar1 build(GameWorld world, Entity forcedTarget) {

			// Null tells the caller that nothing was built this time.
			AHugeJaguar1 event = null;

			ObjectIntMap<String> data = world.statistics.getStatistics().expeditionData;
			// Both checks must pass, which keeps at most one offer of this step at a time as far
			// as world.event tracks it.
			if (ExpeditionStory.AHugeJaguar1.isAvailable(data)) {
				if (!world.event.hasAvailableExpedition(AHugeJaguar1.class)) {
					event = new AHugeJaguar1();
					event.target = forcedTarget;
				}
			}

			return event;
		}
	}
}
