/*
 * Defines a treasure expedition whose success creates one weapon item picked from a fixed table,
 * plus a builder that offers it to the player. The three static arrays form that table by
 * position: one random index reads a rarity, a state and a template from the same slot, so the
 * arrays must stay equal in length. onSuccess creates the chosen item and uses its name as the
 * result text, while onFailure does nothing. The nested Builder creates the event only when the
 * population is large enough and no such expedition is already available.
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
import net.prideno.sacrifices.game.inventory.ItemTemplate;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatsSystem;

public class ThosePeopleCraftsmen extends ExpeditionEvent {

	/**
	 * These are parallel tables of 20 entries each, where entry i of all three describes one
	 * possible reward. A new reward must be appended to all three arrays at the same position.
	 */
	private static final Rarity[] GainRarities;
	private static final ItemState[] GainStates;
	private static final ItemTemplate[] GainTemplates;

	static {
		GainRarities = new Rarity[] {
			Rarity.Common, Rarity.Common, Rarity.Common,
			Rarity.Common, Rarity.Common, Rarity.Common,
			Rarity.Common, Rarity.Common, Rarity.Uncommon,
			Rarity.Uncommon, Rarity.Uncommon, Rarity.Common,
			Rarity.Common, Rarity.Uncommon, Rarity.Uncommon,
			Rarity.Uncommon, Rarity.Uncommon, Rarity.Uncommon,
			Rarity.Uncommon, Rarity.Uncommon,
		};
		GainStates = new ItemState[] {
			ItemState.Worn, ItemState.Normal, ItemState.Improved,
			ItemState.Worn, ItemState.Normal, ItemState.Worn,
			ItemState.Normal, ItemState.Improved, ItemState.Worn,
			ItemState.Normal, ItemState.Improved, ItemState.Worn,
			ItemState.Worn, ItemState.Worn, ItemState.Normal,
			ItemState.Worn, ItemState.Worn, ItemState.Normal,
			ItemState.Worn, ItemState.Normal
		};
		// Repeated templates weight the draw because every slot is equally likely. HeavyWeapon1
		// fills six slots, so it comes up 6 times in 20.
		GainTemplates = new ItemTemplate[] {
			ItemTemplate.LightWeapon1, ItemTemplate.LightWeapon1,
			ItemTemplate.LightWeapon1, ItemTemplate.LightWeapon3,
			ItemTemplate.LightWeapon3,

			ItemTemplate.HeavyWeapon1, ItemTemplate.HeavyWeapon1,
			ItemTemplate.HeavyWeapon1, ItemTemplate.HeavyWeapon1,
			ItemTemplate.HeavyWeapon1, ItemTemplate.HeavyWeapon1,

			ItemTemplate.HeavyWeapon2, ItemTemplate.MediumWeapon1,
			ItemTemplate.HeavyWeapon2, ItemTemplate.HeavyWeapon2,

			ItemTemplate.LightWeapon1, ItemTemplate.LightWeapon3,
			ItemTemplate.LightWeapon3,

			ItemTemplate.HeavyWeapon3, ItemTemplate.HeavyWeapon3,
		};
	}

	public ThosePeopleCraftsmen() {
		super(86400.0F);

		type = ExpeditionType.Treasure;
		level = Rarity.Uncommon;

		missionDuration = 1800.0F;
		slotCount = 2;

		dangers.add(DangerType.Observation);
		dangers.add(DangerType.Observation);
		dangers.add(DangerType.Observation);

		rewards.add(RewardType.Weapon);
	}

	@Override
	protected void onSuccess(GameWorld world) {
		// MathUtils.random(0, 19) includes both ends, so it covers every index of the 20-entry
		// tables. For example, index 8 reads Uncommon, Worn and HeavyWeapon1.
		int index = MathUtils.random(0, 19);

		// The item entity is created first and its name becomes the result text. No other
		// reference to the item is kept here.
		setResultText(StatsSystem.getName(world.entityFactory.createItem(GainRarities[index], GainStates[index], GainTemplates[index])));
	}

	@Override
	protected void onFailure(GameWorld world) {
	}

	@Override
	public String translationKey() {
		return "thosepeoplecraftsmen";
	}

	public static class Builder implements EventPool.EventBuilder {
		@Override
		public ThosePeopleCraftsmen build(GameWorld world, Entity player) {
			ThosePeopleCraftsmen event = null;

			// Returns null unless the population count is above 40 and world.event reports no
			// available expedition of this class. The second check keeps the builder from adding
			// another one while one is on offer. When both checks pass, the player becomes the
			// event's target.
			if (world.state.getPopulationCount() > 40 && !world.event.hasAvailableExpedition(ThosePeopleCraftsmen.class)) {
				event = new ThosePeopleCraftsmen();
				event.target = player;
			}

			return event;
		}
	}
}
