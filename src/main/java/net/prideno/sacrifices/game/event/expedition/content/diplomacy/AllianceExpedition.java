/*
 * Offers an uncommon two-slot diplomacy expedition whose reward is newcomers. The builder returns
 * null while another AllianceExpedition is still available, keeping it unique. Success throws a
 * NeighboursArrival event set to Epic rarity; failure has no effect and sets no result text.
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
import net.prideno.sacrifices.game.event.village.content.NeighboursArrival;
import net.prideno.sacrifices.game.rarity.Rarity;

public class AllianceExpedition extends ExpeditionEvent {
	
	public static class Builder implements EventPool.EventBuilder {

		@Override
		public AllianceExpedition build(GameWorld world, Entity target) {
			AllianceExpedition event = null;
			// Only one instance can be available; a second request yields null.
			if (!world.event.hasAvailableExpedition(AllianceExpedition.class))
			{
				event = new AllianceExpedition();
				event.target = target;
			}
			return event;
		}
		
	}

	public AllianceExpedition() {
		super(86400f);
		type = ExpeditionType.Diplomacy;
		level = Rarity.Uncommon;
		missionDuration = 3600f;
		slotCount = 2;
		
		// Diplomacy is added twice, so the dangers list holds two Diplomacy entries and one
		// Serendipity.
		dangers.add(DangerType.Diplomacy);
		dangers.add(DangerType.Diplomacy);
		dangers.add(DangerType.Serendipity);
		
		rewards.add(RewardType.Newcomers);
	}

	@Override
	protected void onSuccess(GameWorld world) {
		// The reward comes from a separate village event rather than from this expedition
		// directly; setting level to Epic before throwing fixes its rarity.
		Event event = new NeighboursArrival();
		event.level = Rarity.Epic;
		world.event.throwEvent(event);

	}

	@Override
	protected void onFailure(GameWorld world) {
		// Nothing happens
	}

	@Override
	public String translationKey() {
		return "allianceexpedition";
	}

}
