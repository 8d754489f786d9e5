/*
 * Keeps a GameWorld and empty addedToEngine and removedFromEngine hooks without extending Ashley's
 * EntitySystem.
 */
package net.prideno.sacrifices.game;

import com.badlogic.ashley.core.Engine;

public class BareSystem {
	protected final GameWorld game;
	
	public BareSystem(GameWorld game) {
		this.game = game;
	}

	public void addedToEngine(Engine engine) { }

	public void removedFromEngine(Engine engine) { }
}
