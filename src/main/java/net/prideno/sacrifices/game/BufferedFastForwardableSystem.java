/*
 * Sends each frame's deltaTime into an accumulator and calls updateBuffered only when accumulate
 * returns a positive amount. The skippingBuffer flag picks SkippingAccumulator instead of
 * IntervalAccumulator.
 */
package net.prideno.sacrifices.game;

import net.prideno.sacrifices.utils.IntervalAccumulator;
import net.prideno.sacrifices.utils.SkippingAccumulator;

public abstract class BufferedFastForwardableSystem extends FastForwardableSystem {
	private final IntervalAccumulator buffer;
	
	public BufferedFastForwardableSystem(GameWorld game, float interval) {
		this(game, interval, false);
	}
	public BufferedFastForwardableSystem(GameWorld game, float interval, boolean skippingBuffer) {
		super(game);
		this.buffer = skippingBuffer ? new SkippingAccumulator(interval) : new IntervalAccumulator(interval);
	}
	
	@Override
	public void update(float deltaTime) {
		float buffered = buffer.accumulate(deltaTime);
		if (buffered > 0) {
			updateBuffered(buffered);
		}
	}
	
	public void forceUpdate() {
		// Skips the accumulator and passes zero, so updateBuffered has to accept a zero delta.
		updateBuffered(0);
	}
	
	public abstract void updateBuffered(float deltaTime);
}
