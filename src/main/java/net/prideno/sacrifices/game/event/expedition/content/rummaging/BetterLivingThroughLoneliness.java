/*
 * Third and last step of the "rummaging-truth" chain: a one-slot epic treasure hunt. Its builder
 * needs the counter to be 2, which SeekingTruthTogether's success sets, and no instance already
 * available. Success creates one worn epic weapon and one worn epic armour piece, each from a
 * random template in its table. Either outcome resets the counter to 0, so SeekingTruth becomes
 * eligible again.
 */
package net.prideno.sacrifices.game.event.expedition.content.rummaging;

import com.badlogic.ashley.core.Entity;

import net.prideno.condor.util.ArrayUtils;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.expedition.DangerType;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionType;
import net.prideno.sacrifices.game.event.expedition.RewardType;
import net.prideno.sacrifices.game.generation.EntityFactorySystem;
import net.prideno.sacrifices.game.inventory.ItemState;
import net.prideno.sacrifices.game.inventory.ItemTemplate;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatsSystem;

public class BetterLivingThroughLoneliness extends ExpeditionEvent {
	
	/**
	 * Light armour templates for the clothing reward; one is picked at random on each success.
	 */
	private static final ItemTemplate[] ClothTemplates = new ItemTemplate[]{
		ItemTemplate.LightArmor1,
		ItemTemplate.LightArmor2,
		ItemTemplate.LightArmor3
	};
	
	/**
	 * Medium weapon templates for the weapon reward, drawn the same way.
	 */
	private static final ItemTemplate[] WeaponTemplates = new ItemTemplate[]{
		ItemTemplate.MediumWeapon1,
		ItemTemplate.MediumWeapon2,
		ItemTemplate.MediumWeapon3
	};

	public BetterLivingThroughLoneliness() {
		super(86400f);

		type = ExpeditionType.Treasure;
		level = Rarity.Epic;

		missionDuration = 10800f;
		slotCount = 1;

		dangers.add(DangerType.Diplomacy);
		dangers.add(DangerType.Diplomacy);
		dangers.add(DangerType.Serendipity);

		rewards.add(RewardType.Clothes);
		rewards.add(RewardType.Weapon);
	}

	@Override
	protected void onSuccess(GameWorld world) {
		// Un vêtement et une arme épiques
		EntityFactorySystem factory = world.entityFactory;
		
		Entity cloth = factory.createItem(Rarity.Epic, ItemState.Worn, ArrayUtils.randomElement(ClothTemplates));
		
		Entity weapon = factory.createItem(Rarity.Epic, ItemState.Worn, ArrayUtils.randomElement(WeaponTemplates));
		
		// The weapon name fills the primary result line and the cloth name the secondary one, the
		// reverse of the order they were created in.
		setResultText(StatsSystem.getName(weapon));
		setSecondaryResultText(StatsSystem.getName(cloth));
		
		world.statistics.getStatistics().expeditionData.put("rummaging-truth", 0);
	}

	@Override
	protected void onFailure(GameWorld world) {
		// Failing also resets the counter to 0, so the chain restarts instead of leaving this
		// expedition open to be offered again.
		world.statistics.getStatistics().expeditionData.put("rummaging-truth", 0);
	}

	@Override
	public String translationKey() {
		return "betterlivingthroughloneliness";
	}

	public static class Builder implements EventPool.EventBuilder {
		@Override
		public BetterLivingThroughLoneliness build(GameWorld world, Entity target) {
			if (world.statistics.getStatistics().expeditionData.get("rummaging-truth", 0) == 2
					&& !world.event.hasAvailableExpedition(BetterLivingThroughLoneliness.class)) {
				BetterLivingThroughLoneliness expedi = new BetterLivingThroughLoneliness();
				expedi.target = target;
				return expedi;
			}
			return null;
		}
	}
}
