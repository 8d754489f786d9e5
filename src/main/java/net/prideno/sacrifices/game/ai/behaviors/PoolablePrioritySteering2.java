/*
 * A poolable priority steering. reset hands every child behavior back to its pool through
 * Pools.free, so freeing this instance also recycles the avoidance and sub behaviors that
 * Behaviors added.
 */
package net.prideno.sacrifices.game.ai.behaviors;

import com.badlogic.gdx.ai.steer.behaviors.PrioritySteering;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class PoolablePrioritySteering2 extends PrioritySteering<Vector2> implements Pool.Poolable {

	public PoolablePrioritySteering2() {
		super(null);
	}

	@Override
	public void reset() {
		setOwner(null);
		setEnabled(true);
		setLimiter(null);
		super.selectedBehaviorIndex = 0;
		
		// Popping from the end empties the list while each child is freed.
		while (super.behaviors.size > 0) {
			Pools.free(super.behaviors.pop());
		}
	}
}
