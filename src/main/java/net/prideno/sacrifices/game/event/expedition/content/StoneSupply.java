/*
 * Defines a common-rarity base expedition that brings back stone. A pool builder makes a fresh
 * instance aimed at the given entity, and the constructor fixes its timings, two slots, three
 * dangers and the stone reward. ExpeditionEvent later calls onSuccess or onFailure: success adds
 * stone and failure inflicts DeepWounds, and each sets the text shown as the result.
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

public class StoneSupply extends ExpeditionEvent {

	/**
	 * Places no limit on how many are offered, unlike the diplomacy builders, which check for an
	 * existing one first.
	 */
	public static class Builder implements EventPool.EventBuilder {

		@Override
		public StoneSupply build(GameWorld world, Entity target) {
			StoneSupply event = new StoneSupply();
			event.target = target;
			return event;
		}

	}

	public StoneSupply() {
		super(86400f);
		type = ExpeditionType.Base;
		level = Rarity.Common;
		missionDuration = 1800f;
		slotCount = 2;

		dangers.add(DangerType.Caution);
		dangers.add(DangerType.Observation);
		dangers.add(DangerType.Urgency);

		rewards.add(RewardType.Stone);
	}

	@Override
	protected void onSuccess(GameWorld world) {
		// libGDX's integer random includes both bounds, so the gain is anywhere from 180 to 250
		// inclusive.
		int amount = MathUtils.random(180, 250);
		SupplyType.Stone.addProduction(world, amount, false);
		setResultText(world.app.localization.gainSupply(SupplyType.Stone, amount));
	}

	@Override
	protected void onFailure(GameWorld world) {
		// The base failure handling runs first, and only then is the affliction given and the text
		// set.
		super.onFailure(world);

		AfflictionTemplate affliction = AfflictionTemplate.DeepWounds;
		// DeepWounds is fixed, so failure always produces the same affliction.
		giveAffliction(world, affliction);
		setResultText(world.app.localization.afflictionInfo(affliction));
	}

	@Override
	public String translationKey() {
		return "stonesupply";
	}

}
