package net.prideno.condor.util;

import com.badlogic.gdx.math.MathUtils;

/**
 * Keeps no state, so every test() is drawn independently.
 */
public final class RandomCondition implements Condition {
	
	@Override
	public final boolean test() {
		return MathUtils.randomBoolean();
	}
}
