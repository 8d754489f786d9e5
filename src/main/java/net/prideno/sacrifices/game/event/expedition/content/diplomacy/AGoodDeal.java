/*
 * Offers a single-slot diplomacy expedition that ends in a merchant visit either way. The builder
 * skips creation when an AGoodDeal is already available, so only one is offered at a time. The
 * outcome decides only the rarity of the MerchantArrival event thrown into the event system: Epic
 * on success, Common on failure. Neither outcome sets a result text here.
 */
package net.prideno.sacrifices.game.event.expedition.content.diplomacy;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.expedition.DangerType;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionType;
import net.prideno.sacrifices.game.event.expedition.RewardType;
import net.prideno.sacrifices.game.event.village.content.MerchantArrival;
import net.prideno.sacrifices.game.rarity.Rarity;

public class AGoodDeal extends ExpeditionEvent {
	
	public static class Builder implements EventPool.EventBuilder {

		@Override
		public AGoodDeal build(GameWorld world, Entity target) {
			AGoodDeal event = null;
			// Returns null instead of a duplicate when world.event already holds an available
			// AGoodDeal; callers of build must accept null.
			if (!world.event.hasAvailableExpedition(AGoodDeal.class))
			{
				event = new AGoodDeal();
				event.target = target;
			}
			return event;
		}
		
	}

	public AGoodDeal() {
		super(86400f);
		type = ExpeditionType.Diplomacy;
		level = Rarity.Common;
		missionDuration = 1800f;
		slotCount = 1;
		
		dangers.add(DangerType.Diplomacy);
		dangers.add(DangerType.Serendipity);
		
		rewards.add(RewardType.Merchant);
	}

	@Override
	protected void onSuccess(GameWorld world) {
		Event event = new MerchantArrival();
		event.level = Rarity.Epic; // That will be a good deal in any case
		// The merchant is a separate village event; its level is set before throwing so it is
		// already in place when the event system receives it.
		world.event.throwEvent(event);
	}

	@Override
	protected void onFailure(GameWorld world) {
		Event event = new MerchantArrival();
		event.level = Rarity.Common; // That won't be much
		world.event.throwEvent(event);
	}

	@Override
	public String translationKey() {
		return "agooddeal";
	}

}
