/*
 * Second step of the "rummaging-ruins" chain: a two-slot uncommon treasure hunt. It is offered
 * only when RuinsSoClose's success has set the counter to 1 and no instance is available. Success
 * creates one uncommon item in normal state. Success and failure both reset the counter to 0,
 * which makes RuinsSoClose eligible again.
 */
package net.prideno.sacrifices.game.event.expedition.content.rummaging;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.expedition.DangerType;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionType;
import net.prideno.sacrifices.game.event.expedition.RewardType;
import net.prideno.sacrifices.game.inventory.ItemState;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.utils.collection.CollectionUtils;

public class ExploreTheRuinsDeeper extends ExpeditionEvent {

	public ExploreTheRuinsDeeper() {
		super(86400f);

		type = ExpeditionType.Treasure;
		level = Rarity.Uncommon;

		missionDuration = 5400f;
		slotCount = 2;

		dangers.add(DangerType.Observation);
		dangers.add(DangerType.Observation);
		dangers.add(DangerType.Serendipity);
		dangers.add(DangerType.Animals);

		// The advertised reward is drawn once at construction; onSuccess never reads it and
		// creates an uncommon item without choosing a template here.
		rewards.add(CollectionUtils.randomElement(RewardType.Item));
	}

	@Override
	protected void onSuccess(GameWorld world) {
		// Un trésor uncommon
		Entity item = world.entityFactory.createItem(Rarity.Uncommon, ItemState.Normal);
		setResultText(StatsSystem.getName(item));
		world.statistics.getStatistics().expeditionData.put("rummaging-ruins", 0);
	}

	@Override
	protected void onFailure(GameWorld world) {
		// Resetting on failure too means a failed attempt ends the chain rather than leaving this
		// expedition open to be offered again.
		world.statistics.getStatistics().expeditionData.put("rummaging-ruins", 0);
	}

	@Override
	public String translationKey() {
		return "exploretheruinsdeeper";
	}

	public static class Builder implements EventPool.EventBuilder {
		@Override
		public ExploreTheRuinsDeeper build(GameWorld world, Entity target) {
			if (world.statistics.getStatistics().expeditionData.get("rummaging-ruins", 0) == 1
					&& !world.event.hasAvailableExpedition(ExploreTheRuinsDeeper.class)) {
				ExploreTheRuinsDeeper expedi = new ExploreTheRuinsDeeper();
				expedi.target = target;
				return expedi;
			}
			return null;
		}
	}
}
