/*
 * Holds the builders for interactive prayer events and draws one for a player.
 * randomInteractiveEvent gates the draw by chance, tutorial state and ongoing prayers, then asks
 * the inherited random helper to pick from the builders. It points the chosen event at the player
 * and records a start entry in history. Builders that find the player unfit return null, so the
 * draw can end with no event.
 */
package net.prideno.sacrifices.game.event.interactiveprayer;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.EventSystem;
import net.prideno.sacrifices.game.event.interactiveprayer.content.ABicoloredMushroom;
import net.prideno.sacrifices.game.event.interactiveprayer.content.AHunterWithoutHonor;
import net.prideno.sacrifices.game.event.interactiveprayer.content.ANewInnovativeAxe;
import net.prideno.sacrifices.game.event.interactiveprayer.content.AWobblyBridge;
import net.prideno.sacrifices.game.event.interactiveprayer.content.AnAbandonedCave;
import net.prideno.sacrifices.game.event.interactiveprayer.content.TheFord;
import net.prideno.sacrifices.game.event.interactiveprayer.content.TheGoodSeam;
import net.prideno.sacrifices.game.event.interactiveprayer.content.TheOverconfidentEngineer;
import net.prideno.sacrifices.game.event.interactiveprayer.content.TheRedBerries;
import net.prideno.sacrifices.game.event.interactiveprayer.content.TheTaster;
import net.prideno.sacrifices.game.event.interactiveprayer.content.UnusualFinding;
import net.prideno.sacrifices.game.stats.StatsSystem;

public class InteractivePrayerEventPool extends EventPool {

	private static final EventBuilder[] builders;

	static {
		// Each builder checks its own conditions, such as the player being outside or being
		// assigned to a production center of a given type, and may return null.
		builders = new EventBuilder[] {
			new UnusualFinding.Builder(),
			new AWobblyBridge.Builder(),
			new TheFord.Builder(),
			new TheRedBerries.Builder(),
			new ABicoloredMushroom.Builder(),
			new AnAbandonedCave.Builder(),
			new TheOverconfidentEngineer.Builder(),
			new TheGoodSeam.Builder(),
			new AHunterWithoutHonor.Builder(),
			new ANewInnovativeAxe.Builder(),
			new TheTaster.Builder(),
		};
	}

	/**
	 * This pool does no per-frame work; its events are created only on request through
	 * randomInteractiveEvent.
	 */
	@Override
	public void update(GameWorld world, EventSystem system, float delta) {
	}

	public Event randomInteractiveEvent(GameWorld world, Entity player) {
		Event event = null;

		// randomBoolean(0.85f) is true 85% of the time, so a draw is tried in only 15% of calls.
		// It is also tried only when no tutorial state is set and the player has no prayer under
		// way.
		if (!MathUtils.randomBoolean(0.85f) && world.tutorial.getTutorialState() == null && !world.event.hasAnyOngoingPrayer(player)) {
			event = random(builders, world, player);

			// A null event, meaning no builder produced one, is returned as it is and no history
			// is sent.
			if (event != null) {
				event.target = player;
				// The start entry carries the player's name and the localized event name.
				world.event.sendHistory(player, event.date, "interactiveprayerstart",
					StatsSystem.getName(player), world.app.localization.eventName(event));
			}
		}

		return event;
	}

}
