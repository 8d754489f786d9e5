/*
 * First step of the "rummaging-truth" chain: a one-slot common hunt offered while the counter is 0
 * and no instance is available. Success adds a fixed 50 herbs and sets the counter to 1, which
 * lets SeekingTruthTogether be offered. Failure does nothing, so the counter stays at 0 and this
 * expedition stays eligible.
 */
package net.prideno.sacrifices.game.event.expedition.content.rummaging;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.expedition.DangerType;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionType;
import net.prideno.sacrifices.game.event.expedition.RewardType;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.rarity.Rarity;

public class SeekingTruth extends ExpeditionEvent {

	public SeekingTruth() {
		super(86400f);

		type = ExpeditionType.Treasure;
		level = Rarity.Common;

		missionDuration = 1800f;
		slotCount = 1;

		dangers.add(DangerType.Serendipity);
		dangers.add(DangerType.Observation);

		rewards.add(RewardType.Herbs);
	}

	@Override
	protected void onSuccess(GameWorld world) {
		// 50 herbes
		SupplyType.Herbs.addProduction(world, 50, false);
		// This amount must match the one added above, or the result text will not report the real
		// gain.
		setResultText(world.app.localization.gainSupply(SupplyType.Herbs, 50));
		world.statistics.getStatistics().expeditionData.put("rummaging-truth", 1);
	}

	@Override
	protected void onFailure(GameWorld world) {
	}

	@Override
	public String translationKey() {
		return "seekingtruth";
	}

	public static class Builder implements EventPool.EventBuilder {
		@Override
		public SeekingTruth build(GameWorld world, Entity target) {
			if (world.statistics.getStatistics().expeditionData.get("rummaging-truth", 0) == 0
					&& !world.event.hasAvailableExpedition(SeekingTruth.class)) {
				SeekingTruth expedi = new SeekingTruth();
				expedi.target = target;
				return expedi;
			}
			return null;
		}
	}
}
