/*
 * Tickable that reports true on a tick only when at least one whole interval has passed and
 * shouldFire agrees.
 */
package net.prideno.sacrifices.utils;

public abstract class PeriodicTrigger implements Tickable {
	
	private final IntervalAccumulator accumulator;
	
	private PeriodicTrigger(float interval) {
		accumulator = new IntervalAccumulator(interval);
	}
	
	@Override
	public final boolean update(float delta) {
		// shouldFire is only asked on ticks that complete an interval.
		return accumulator.accumulate(delta) > 0 && shouldFire();
	}
	
	protected abstract boolean shouldFire();
}
