/*
 * Defines a common-rarity base expedition that brings back wood, built like the stone supply but
 * with different dangers. A pool builder makes a fresh instance for the target entity, and the
 * constructor sets two slots, Harshness and Caution as dangers, and wood as the reward. On success
 * a random amount of wood is added to production; on failure the base failure logic runs and
 * DeepWounds is inflicted. Both outcomes set the result text from localization.
 */
package net.prideno.sacrifices.game.event.expedition.content;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.expedition.DangerType;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionType;
import net.prideno.sacrifices.game.event.expedition.RewardType;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.rarity.Rarity;

public class WoodSupply extends ExpeditionEvent {

	public static class Builder implements EventPool.EventBuilder {

		@Override
		public WoodSupply build(GameWorld world, Entity target) {
			WoodSupply event = new WoodSupply();
			event.target = target;
			return event;
		}

	}

	public WoodSupply() {
		super(86400f);
		type = ExpeditionType.Base;
		level = Rarity.Common;
		missionDuration = 1800f;
		slotCount = 2;

		dangers.add(DangerType.Harshness);
		dangers.add(DangerType.Caution);

		rewards.add(RewardType.Wood);
	}

	@Override
	protected void onSuccess(GameWorld world) {
		// Both bounds are inclusive, so 180 to 250 wood; the same amount is passed on to the
		// result text.
		int amount = MathUtils.random(180, 250);
		SupplyType.Wood.addProduction(world, amount, false);
		setResultText(world.app.localization.gainSupply(SupplyType.Wood, amount));
	}

	@Override
	protected void onFailure(GameWorld world) {
		// Calls the superclass handler before adding the affliction so the base failure effects
		// still apply.
		super.onFailure(world);

		AfflictionTemplate affliction = AfflictionTemplate.DeepWounds;
		giveAffliction(world, affliction);
		setResultText(world.app.localization.afflictionInfo(affliction));
	}

	@Override
	public String translationKey() {
		return "woodsupply";
	}

}
