/*
 * Second step of the "rummaging-thieves" chain: a three-slot epic hunt. It is offered only when
 * AnOldDenOfThieves has set the counter to 1 and no instance is available. Success creates one
 * epic item, normal or worn with even odds. Success and failure both reset the counter to 0, so
 * AnOldDenOfThieves can be offered again.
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
import net.prideno.sacrifices.game.inventory.ItemState;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatsSystem;

public class TheThievesStash extends ExpeditionEvent {

	public TheThievesStash() {
		super(86400f);

		type = ExpeditionType.Treasure;
		level = Rarity.Epic;

		missionDuration = 21600f;
		slotCount = 3;

		dangers.add(DangerType.Observation);
		dangers.add(DangerType.Humans);
		dangers.add(DangerType.Urgency);
		dangers.add(DangerType.Caution);

		rewards.add(RewardType.Item);
	}

	@Override
	protected void onSuccess(GameWorld world) {
		// randomBoolean() is a fair coin: true gives the normal state and false the worn one; no
		// template is passed, so createItem chooses the item kind.
		Entity epicItem = world.entityFactory.createItem(Rarity.Epic, MathUtils.randomBoolean() ? ItemState.Normal : ItemState.Worn);
		setResultText(StatsSystem.getName(epicItem));
		world.statistics.getStatistics().expeditionData.put("rummaging-thieves", 0);
	}

	@Override
	protected void onFailure(GameWorld world) {
		// Without this reset a failed run would leave the counter at 1, and the stash would be
		// offered again instead of the chain restarting.
		world.statistics.getStatistics().expeditionData.put("rummaging-thieves", 0);
	}

	@Override
	public String translationKey() {
		return "thethievesstash";
	}

	public static class Builder implements EventPool.EventBuilder {
		@Override
		public TheThievesStash build(GameWorld world, Entity target) {
			if (world.statistics.getStatistics().expeditionData.get("rummaging-thieves", 0) == 1
					&& !world.event.hasAvailableExpedition(TheThievesStash.class)) {
				TheThievesStash expedi = new TheThievesStash();
				expedi.target = target;
				return expedi;
			}
			return null;
		}
	}
}
