/*
 * Offers a two-slot uncommon treasure hunt that pays common materials and opens the thieves chain.
 * Its builder offers it only while the "rummaging-thieves" counter is 0 and no instance is already
 * available. Success sets the counter to 1, the value TheThievesStash's builder waits for. Failure
 * changes nothing, so this expedition stays eligible.
 */
package net.prideno.sacrifices.game.event.expedition.content.rummaging;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.expedition.DangerType;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionType;
import net.prideno.sacrifices.game.event.expedition.RewardType;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.rarity.Rarity;

public class AnOldDenOfThieves extends ExpeditionEvent {

	public AnOldDenOfThieves() {
		super(86400f);

		type = ExpeditionType.Treasure;
		level = Rarity.Uncommon;

		missionDuration = 1800f;
		slotCount = 2;

		dangers.add(DangerType.Observation);
		dangers.add(DangerType.Caution);
		dangers.add(DangerType.Caution);

		rewards.add(RewardType.CommonMaterial);
	}

	@Override
	protected void onSuccess(GameWorld world) {
		// Un tirage d'un nombre entier de matériaux communs entre 8 et 50
		int amount = MathUtils.random(8, 50);

		// MathUtils.random(int, int) includes both ends, so 8 and 50 can both be drawn.
		SupplyType.CommonMaterials.addProduction(world, amount, false);
		setResultText(world.app.localization.gainSupply(SupplyType.CommonMaterials, amount));
		world.statistics.getStatistics().expeditionData.put("rummaging-thieves", 1);
	}

	@Override
	protected void onFailure(GameWorld world) {
	}

	@Override
	public String translationKey() {
		return "anolddenofthieves";
	}

	public static class Builder implements EventPool.EventBuilder {
		@Override
		public AnOldDenOfThieves build(GameWorld world, Entity target) {
			// Returns null, building nothing, when the counter is not 0 or an instance is already
			// available.
			if (world.statistics.getStatistics().expeditionData.get("rummaging-thieves", 0) == 0
					&& !world.event.hasAvailableExpedition(AnOldDenOfThieves.class)) {
				AnOldDenOfThieves expedi = new AnOldDenOfThieves();
				expedi.target = target;
				return expedi;
			}
			return null;
		}
	}
}
