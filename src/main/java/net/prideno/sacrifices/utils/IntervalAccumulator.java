/*
 * Turns elapsed time into whole multiples of an interval and carries the leftover into the next
 * call.
 */
package net.prideno.sacrifices.utils;

public class IntervalAccumulator {
	
	public float interval;
	private float remainder = 0;
	
	public IntervalAccumulator(float interval) {
		this.interval = interval;
	}
	
	/**
	 * With interval 0.5, remainder 0.2 and delta 0.9, value 1.1 loses two intervals, so it returns
	 * 1.0 and keeps 0.1; the interval must be positive for the loop to end.
	 */
	public float accumulate(float delta) {
		float acc = 0;
		float value = remainder + delta;
		float interval = getInterval();
		while (value >= interval) {
			value -= interval;
			acc += interval;
		}
		remainder = value;
		return acc;
	}
	
	public void reset() {
		remainder = 0;
	}
	
	private float getInterval() {
		return interval;
	}
	
	private void setInterval(float interval) {
		this.interval = interval;
	}
}
