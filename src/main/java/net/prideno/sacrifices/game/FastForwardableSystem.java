/*
 * An Ashley EntitySystem that holds the GameWorld. Its fastForward does nothing unless a subclass
 * overrides it.
 */
package net.prideno.sacrifices.game;

import com.badlogic.ashley.core.EntitySystem;

public class FastForwardableSystem extends EntitySystem {
	protected final GameWorld game;
	
	public FastForwardableSystem(GameWorld game) {
		this.game = game;
	}

	public void fastForward(float deltaTime) {
		
	}
}
