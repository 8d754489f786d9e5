/*
 * IntervalAccumulator whose first call after construction or reset returns the raw delta without
 * splitting it into intervals.
 */
package net.prideno.sacrifices.utils;

public final class SkippingAccumulator extends IntervalAccumulator {
	
	private boolean primed = false;
	
	public SkippingAccumulator(float interval) {
		super(interval);
	}
	
	@Override
	public final float accumulate (float delta) {
		// The first call leaves the parent's remainder untouched, so carrying starts with the
		// second call.
		if (primed) {
			return super.accumulate(delta);
		}
		else {
			primed = true;
			return delta;
		}
	}
	
	@Override
	public final void reset() {
		primed = false;
		super.reset();
	}
	
}
