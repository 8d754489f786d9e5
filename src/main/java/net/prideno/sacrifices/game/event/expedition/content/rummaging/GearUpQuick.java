/*
 * Offers a quick one-slot common hunt for a single weapon while the population is at most 40 and
 * no instance is already available. Success rolls one of four equally likely common weapons, and
 * failure does nothing. No counter is touched, so it can come back as long as the population limit
 * holds.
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

public class GearUpQuick extends ExpeditionEvent {

	public GearUpQuick() {
		super(86400f);

		type = ExpeditionType.Treasure;
		level = Rarity.Common;

		missionDuration = 1800f;
		slotCount = 1;

		dangers.add(DangerType.Observation);

		rewards.add(RewardType.Weapon);
	}

	@Override
	protected void onSuccess(GameWorld world) {
		// Une arme au hasard : arme légère WORN à 50%, arme lourde WORN
		// à 25%, arme lourde NORMAL à 25%
		Rarity rarity;
		ItemState state;
		ItemTemplate template;
		// MathUtils.random(0, 3) includes both ends, giving four cases at 25% each; cases 0 and 1
		// are both worn light weapons, which makes up the 50%.
		switch (MathUtils.random(0, 3)) {
		// The roll never leaves 0..3, but the default label sharing case 0 lets the compiler treat
		// rarity, state and template as always assigned.
		default:
		case 0:
			rarity = Rarity.Common;
			state = ItemState.Worn;
			template = ItemTemplate.LightWeapon1;
			break;
		case 1:
			rarity = Rarity.Common;
			state = ItemState.Worn;
			template = ItemTemplate.LightWeapon3;
			break;
		case 2:
			rarity = Rarity.Common;
			state = ItemState.Worn;
			template = ItemTemplate.HeavyWeapon1;
			break;
		case 3:
			rarity = Rarity.Common;
			state = ItemState.Normal;
			template = ItemTemplate.HeavyWeapon1;
			break;
		}

		Entity item = world.entityFactory.createItem(rarity, state, template);
		setResultText(StatsSystem.getName(item));
	}

	@Override
	protected void onFailure(GameWorld world) {
	}

	@Override
	public String translationKey() {
		return "gearupquick";
	}

	public static class Builder implements EventPool.EventBuilder {
		@Override
		public GearUpQuick build(GameWorld world, Entity target) {
			if (world.state.getPopulationCount() <= 40
					&& !world.event.hasAvailableExpedition(GearUpQuick.class)) {
				GearUpQuick expedi = new GearUpQuick();
				expedi.target = target;
				return expedi;
			}
			return null;
		}
	}
}
