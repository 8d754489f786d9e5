/*
 * First step of the "rummaging-ruins" chain: a two-slot common hunt offered while the counter is 0
 * and no instance is available. Its resource reward is drawn at construction. Success pays a
 * random amount of that same resource, then sets the counter to 1 so ExploreTheRuinsDeeper can be
 * offered. Failure leaves the counter at 0.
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
import net.prideno.sacrifices.utils.collection.CollectionUtils;

public class RuinsSoClose extends ExpeditionEvent {

	/**
	 * Converts the drawn resource reward into the supply to credit; Food, Wood and Stone map
	 * directly, and every other reward type becomes Herbs.
	 */
	static SupplyType rewardTypeToSupplyType(RewardType type) {
		switch (type) {
		case Food:
			return SupplyType.Food;
		case Wood:
			return SupplyType.Wood;
		case Stone:
			return SupplyType.Stone;
		default:
			return SupplyType.Herbs;
		}
	}

	public RuinsSoClose() {
		super(86400f);

		type = ExpeditionType.Treasure;
		level = Rarity.Common;

		missionDuration = 2700f;
		slotCount = 2;

		dangers.add(DangerType.Caution);
		dangers.add(DangerType.Observation);
		dangers.add(DangerType.Harshness);

		rewards.add(CollectionUtils.randomElement(RewardType.Resources));
	}

	@Override
	protected void onSuccess(GameWorld world) {
		// Un tirage d'un nombre entier de ressources entre 230 et 550
		int amount = MathUtils.random(230, 550);
		// Reading rewards.first() ties the payout to the reward drawn in the constructor; for
		// example, a Wood reward and a roll of 300 add 300 wood. Both 230 and 550 can be drawn.
		SupplyType resource = rewardTypeToSupplyType(rewards.first());
		resource.addProduction(world, amount, false);
		setResultText(world.app.localization.gainSupply(resource, amount));
		world.statistics.getStatistics().expeditionData.put("rummaging-ruins", 1);
	}

	@Override
	protected void onFailure(GameWorld world) {
	}

	@Override
	public String translationKey() {
		return "ruinssoclose";
	}

	public static class Builder implements EventPool.EventBuilder {
		@Override
		public RuinsSoClose build(GameWorld world, Entity target) {
			if (world.statistics.getStatistics().expeditionData.get("rummaging-ruins", 0) == 0
					&& !world.event.hasAvailableExpedition(RuinsSoClose.class)) {
				RuinsSoClose expedi = new RuinsSoClose();
				expedi.target = target;
				return expedi;
			}
			return null;
		}
	}
}
