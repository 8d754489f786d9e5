/*
 * Second step of the "rummaging-truth" chain, offered while the counter is 1 and no instance is
 * available. Success adds 10 stone and sets the counter to 2, which opens
 * BetterLivingThroughLoneliness. Failure costs every assignee devotion and sends the counter back
 * to 0, so the chain restarts at SeekingTruth.
 */
package net.prideno.sacrifices.game.event.expedition.content.rummaging;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.expedition.DangerType;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionType;
import net.prideno.sacrifices.game.event.expedition.RewardType;
import net.prideno.sacrifices.game.mission.Mission;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.rarity.Rarity;

public class SeekingTruthTogether extends ExpeditionEvent {

	public SeekingTruthTogether() {
		super(86400f);

		type = ExpeditionType.Treasure;
		level = Rarity.Uncommon;

		missionDuration = 3600f;
		slotCount = 2;

		dangers.add(DangerType.Serendipity);
		dangers.add(DangerType.Serendipity);
		dangers.add(DangerType.Serendipity);

		rewards.add(RewardType.Stone);
	}

	@Override
	protected void onSuccess(GameWorld world) {
		SupplyType.Stone.addProduction(world, 10, false);
		setResultText(world.app.localization.gainSupply(SupplyType.Stone, 10));
		world.statistics.getStatistics().expeditionData.put("rummaging-truth", 2);
	}

	@Override
	protected void onFailure(GameWorld world) {
		
		// On failure, every assignee gets a devotion penalty.
		
		Mission mission = getMission();
		// The mission can be null here; then no devotion is taken, but the counter is still reset
		// below.
		if (null != mission) {
			for (Entity npc : mission.assignees) {
				// Each assignee loses 2 devotion, so a full two-person team loses 4 in total.
				world.devotion.addDevotion(npc, -2);
			}
		}

		world.statistics.getStatistics().expeditionData.put("rummaging-truth", 0);
	}

	@Override
	public String translationKey() {
		return "seekingtruthtogether";
	}

	public static class Builder implements EventPool.EventBuilder {
		@Override
		public SeekingTruthTogether build(GameWorld world, Entity target) {
			// Only the exact value 1 qualifies, so once success moves the counter to 2 this
			// builder stops offering it.
			if (world.statistics.getStatistics().expeditionData.get("rummaging-truth", 0) == 1
					&& !world.event.hasAvailableExpedition(SeekingTruthTogether.class)) {
				SeekingTruthTogether expedi = new SeekingTruthTogether();
				expedi.target = target;
				return expedi;
			}
			return null;
		}
	}
}
