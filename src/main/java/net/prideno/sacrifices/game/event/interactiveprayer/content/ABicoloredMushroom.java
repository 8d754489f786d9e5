/*
 * Interactive prayer event tested on Intelligence and offered only to a player who is outside.
 * Success adds 50 herbs to the supplies, and failure gives the target the Pains affliction. Each
 * outcome is written to history with the matching detail, and a Neutral result does nothing.
 */
package net.prideno.sacrifices.game.event.interactiveprayer.content;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.interactiveprayer.InteractivePrayerEvent;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.game.stats.StatsSystem;

public class ABicoloredMushroom extends InteractivePrayerEvent {
	/**
	 * One static instance is reused for every success, and only its herbs field is written here.
	 */
	private static final SuppliesComponent Outcome = new SuppliesComponent();

	public ABicoloredMushroom() {
		super(90.0F);

		level = Rarity.Common;
	}

	@Override
	public StatWrapper stat() {
		return StatWrapper.Intelligence;
	}

	@Override
	public void resolve(GameWorld world) {
		switch (result) {
			case Success:
				// The same amount, 50, is passed to the localized gain text, so the history
				// matches the supplies added.
				Outcome.herbs = 50;
				world.state.addSupplies(Outcome, false, true);
				sendHistory(world, StatsSystem.getName(target), world.app.localization.gainSupply(SupplyType.Herbs, 50));
				break;
			case Failure:
				AfflictionTemplate affliction = AfflictionTemplate.Pains;
				// The affliction is given to the event's target, and the same template is named in
				// the history.
				world.affliction.giveAffliction(target, affliction);
				sendHistory(world, StatsSystem.getName(target), world.app.localization.afflictionName(affliction));
				break;

		}
	}

	@Override
	public String translationKey() {
		return "abicoloredmushroom";
	}

	public static class Builder implements EventPool.EventBuilder {
		@Override
		public Event build(GameWorld world, Entity player) {
			StatSet stats = world.stats.getStats(player);
			// Null stats count as not eligible, as does a player whose outside flag is false.
			return stats != null && stats.outside ? new ABicoloredMushroom() : null;
		}
	}
}
