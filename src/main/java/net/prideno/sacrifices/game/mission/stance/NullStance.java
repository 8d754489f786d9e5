/*
 * Does nothing on enter or exit and reports finished on its first update.
 */
package net.prideno.sacrifices.game.mission.stance;

import com.badlogic.ashley.core.Entity;

public class NullStance extends Stance {

	@Override
	public void enter(Entity entity) {}

	@Override
	public boolean update(float deltaTime) {
		return true;
	}

	@Override
	public void exit() {}

}
