/*
 * Base for events settled by one stat roll. update takes the target's stats, lets the subclass
 * choose which stat to use, rolls with resolveWithStat and turns the outcome into a result through
 * the positive flag.
 */
package net.prideno.sacrifices.game.event.production;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.stats.StatSet;

public abstract class ProductionEvent extends Event {
	private boolean positive;

	/**
	 * This constructor leaves positive at false.
	 */
	ProductionEvent() {
		super();
	}
	
	public ProductionEvent(boolean positive) {
		this.positive = positive;
	}
	
	public abstract int stat(StatSet stats);
	
	@Override
	public void update(GameWorld world, float dt) {
		StatSet stats = world.stats.getStats(target);
		
		boolean success = resolveWithStat(stat(stats));
		
		// A positive event reports Success only on a won roll, and a negative event reports
		// Failure only on a lost roll. The other two combinations give Neutral.
		if (positive && success) {
			setResult(Event.EventResult.Success);
		} else if (!positive && !success) {
			setResult(Event.EventResult.Failure);
		} else {
			setResult(Event.EventResult.Neutral);
		}
	}
	
}
