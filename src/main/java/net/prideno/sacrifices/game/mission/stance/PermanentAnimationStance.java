/*
 * Starts one animation on the entity's Spriter player when entered and never changes it
 * afterwards. Update keeps reporting unfinished until exit() is called.
 */
package net.prideno.sacrifices.game.mission.stance;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;

public class PermanentAnimationStance extends Stance {

	private String animation;
	private boolean exiting = false;

	public String getAnimation() {
		return animation;
	}

	public void setAnimation(String animation) {
		this.animation = animation;
	}

	@Override
	public void enter(Entity entity) {
		ComponentMappers.Spriter.get(entity).player.play(animation);
	}

	@Override
	public boolean update(float deltaTime) {
		// False until exit() sets the flag.
		return exiting;
	}

	@Override
	public void exit() {
		this.exiting = true;
	}

	@Override
	public void reset() {
		super.reset();
		
		this.animation = null;
		this.exiting = false;
	}

}
