/*
 * A third jaguar lore expedition for three assignees, with five dangers and a weapon as its
 * reward. Success asks the entity factory for a common, worn weapon item and then records the
 * story step. Failure runs the base handling and then gives the SeriousChagas affliction. The
 * nested Builder gates creation on story availability and on there being no available expedition
 * of this class, returning null when either fails.
 */
package net.prideno.sacrifices.game.event.expedition.content.lore;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.ObjectIntMap;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.expedition.DangerType;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionStory;
import net.prideno.sacrifices.game.event.expedition.ExpeditionType;
import net.prideno.sacrifices.game.event.expedition.RewardType;
import net.prideno.sacrifices.game.inventory.ItemState;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.rarity.Rarity;

public class AHugeJaguar3 extends ExpeditionEvent {
	
	/**
	 * A single shared array of allowed item types, handed to createItem so that only weapons can
	 * be produced. Because it is static, each success reuses it instead of building a new array.
	 */
	private static final ItemType[] WeaponType = {ItemType.Weapon};

	public AHugeJaguar3() {
		super(86400f);
		type = ExpeditionType.Lore;
		level = ExpeditionStory.AHugeJaguar3.level();
		missionDuration = 3600f;
		slotCount = 3;

		dangers.add(DangerType.Observation);
		dangers.add(DangerType.Caution);
		dangers.add(DangerType.Animals);
		dangers.add(DangerType.Serendipity);
		dangers.add(DangerType.Harshness);
		rewards.add(RewardType.Weapon);
	}

	@Override
	protected void onSuccess(GameWorld world) {
		// The created item is not kept here, so whatever the factory does with the new entity is
		// the whole effect of the reward.
		world.entityFactory.createItem(Rarity.Common, ItemState.Worn, WeaponType, false);

		completeStory(world, ExpeditionStory.AHugeJaguar3);
	}
	
	@Override
	protected void onFailure(GameWorld world) {
		super.onFailure(world);

		// This affliction is added after the base failure handling has run.
		giveAffliction(world, AfflictionTemplate.SeriousChagas);
	}
	
	@Override
	public String translationKey() {
		return ExpeditionStory.AHugeJaguar3.translationKey();
	}

	public static class Builder implements EventPool.EventBuilder {

		@Override
		public AHugeJaguar3 build(GameWorld world, Entity forcedTarget) {

			// The event stays null when the story step is unavailable or an expedition of this
			// class is already available.
			AHugeJaguar3 event = null;

			ObjectIntMap<String> data = world.statistics.getStatistics().expeditionData;
			if (ExpeditionStory.AHugeJaguar3.isAvailable(data)) {
				if (!world.event.hasAvailableExpedition(AHugeJaguar3.class)) {
					event = new AHugeJaguar3();
					event.target = forcedTarget;
				}
			}

			return event;
		}
	}
}
