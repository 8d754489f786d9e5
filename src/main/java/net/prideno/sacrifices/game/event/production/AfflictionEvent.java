/*
 * Gives the target an affliction that the subclass picks from the event's level, then records the
 * target's name and the localized affliction name in history. It passes false to ProductionEvent,
 * so a lost roll reports Failure and a won roll reports Neutral.
 */
package net.prideno.sacrifices.game.event.production;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatsSystem;

public abstract class AfflictionEvent extends ProductionEvent {

	public AfflictionEvent() {
		super(false);
	}

	@Override
	public void resolve(GameWorld world) {
		// Defines the affliction
		AfflictionTemplate affliction = defineAffliction(level);

		// Gives it to target
		world.affliction.giveAffliction(target, affliction);

		// Record and notify
		Object[] desc = { StatsSystem.getName(target), world.app.localization.afflictionName(affliction) };
		sendHistory(world, target, desc);
	}

	protected abstract AfflictionTemplate defineAffliction(Rarity level);

}
