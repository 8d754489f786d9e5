/*
 * A fifth jaguar lore expedition for three assignees, listing Strength twice among six dangers.
 * Success adds 30 to 150 common materials, gives one random assignee a Common-level bite or impact
 * event, and then records the story step. Failure spares only the first assignee, who gains the
 * ScaredOfBeasts trait, and kills every other assignee. The nested Builder creates the event only
 * when the story step is available and no expedition of this class is available, and returns null
 * otherwise.
 */
package net.prideno.sacrifices.game.event.expedition.content.lore;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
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
import net.prideno.sacrifices.game.health.DeathCause;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.Trait;

public class AHugeJaguar5 extends ExpeditionEvent {

	public AHugeJaguar5() {
		super(86400f);
		type = ExpeditionType.Lore;
		level = ExpeditionStory.AHugeJaguar5.level();
		missionDuration = 3600f;
		slotCount = 3;

		dangers.add(DangerType.Animals);
		dangers.add(DangerType.Strength);
		dangers.add(DangerType.Strength);
		dangers.add(DangerType.Caution);
		dangers.add(DangerType.Observation);
		dangers.add(DangerType.Serendipity);
		rewards.add(RewardType.Clothes);
	}

	@Override
	protected void onSuccess(GameWorld world) {
		// Both bounds are inclusive, so the roll ranges from 30 to 150.
		SupplyType.CommonMaterials.addProduction(world, MathUtils.random(30, 150), false);

		// Even a successful run injures someone when a mission with at least one assignee exists;
		// the story step is still completed whether or not that injury happens.
		DoStuffOutside mission = getMission();
		if (mission != null) {
			// Injure a random assignee
			Entity assignee = mission.assignees.random();
			if (assignee != null) {
				Event event;
				if (MathUtils.randomBoolean())
					event = new AnimalBite();
				else
					event = new AnimalImpact();

				// The level is fixed at Common here, unlike the random Uncommon or Epic injury
				// thrown on failure in the fourth part.
				event.level = Rarity.Common;
				event.target = assignee;
				event.other = target;

				world.event.throwFailedEvent(event);
			}
		}

		completeStory(world, ExpeditionStory.AHugeJaguar5);
	}

	@Override
	protected void onFailure(GameWorld world) {
		super.onFailure(world);

		// With no mission, failure does nothing beyond the base handling.
		DoStuffOutside mission = getMission();
		if (mission != null) {
			Array<Entity> assignees = mission.assignees;
			// The size is read once before the loop. With three assignees, index 0 gains the
			// trait, and indices 1 and 2 are killed and marked for removal; with a single
			// assignee, nobody dies.
			for (int i = 0, n = assignees.size; i < n; i++) {
				Entity assignee = assignees.get(i);
				if (i == 0) {
					Trait.addTrait(assignee, Trait.ScaredOfBeasts);
				}
				else {
					// Kill everyone else, no chance
					world.death.kill(assignee, DeathCause.Injury, true);
					// Each killed assignee is also marked for removal right after the kill call.
					world.death.markForRemoval(assignee);
				}
			}
		}

	}

	@Override
	public String translationKey() {
		return ExpeditionStory.AHugeJaguar5.translationKey();
	}

	public static class Builder implements EventPool.EventBuilder {

		@Override
		public AHugeJaguar5 build(GameWorld world, Entity forcedTarget) {

			// The event stays null unless the story step is available and no expedition of this
			// class is already available.
			AHugeJaguar5 event = null;

			ObjectIntMap<String> data = world.statistics.getStatistics().expeditionData;
			if (ExpeditionStory.AHugeJaguar5.isAvailable(data)) {
				if (!world.event.hasAvailableExpedition(AHugeJaguar5.class)) {
					event = new AHugeJaguar5();
					event.target = forcedTarget;
				}
			}

			return event;
		}
	}
}
