package net.prideno.sacrifices.game.mission.stance;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.rendering.SpriterComponent;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;
import net.prideno.sacrifices.utils.spriter.data.SpriterAnimation;

/**
 * Base for stances that play animations on the entity's Spriter player. Subclasses name the next
 * animation through animation(), which is called again at each animation boundary.
 */
public abstract class AnimationStance extends Stance {

	private boolean interruptible;
	protected SpriterPlayer player;
	protected boolean interruptAfterThat = false;

	public boolean isInterruptible() {
		return interruptible;
	}

	public void setInterruptible(boolean interruptible) {
		this.interruptible = interruptible;
	}

	@Override
	public void enter(Entity entity) {

		SpriterComponent spriter = ComponentMappers.Spriter.get(entity);
		if (spriter != null) {
			player = spriter.player;
			if (player != null && player.play(animation())) {
				return;
			}
		}

		// With no Spriter component, no player, or a refused first animation, the stance becomes
		// interruptible, so update reports it finished straight away.
		interruptible = true;
	}

	@Override
	public boolean update(float deltaTime) {
		if (player != null) {
			final float oldTime = player.getTime();
			final SpriterAnimation currentAnimation = player.getCurrentAnimation();
			final float length = currentAnimation.length;

			// Convert time to millis
			final float newTime = oldTime + 1000 * deltaTime;

			// If we're going to loop
			boolean loop = newTime >= length;
			if (loop) {
				// When the stance is not interruptible and the last animation was flagged,
				// reaching that animation's end sets interruptible instead of playing another one,
				// and that update returns true.
				if (interruptible || !interruptAfterThat) {

					if (!player.play(animation())) {
						if(!currentAnimation.looping) {
							// No next animation and not a looping one: restart it from the beginning, keeping the overflow
							player.setTime(0);
							player.update((newTime - length) / 1000f);
						}
					}
					// Note: in case of a looping animation, no need to reset time, it was just kept

					player.getTime();

				} else {
					interruptible = true;
				}
			}
		} else {

			return true;
		}

		return interruptible;
	}

	@Override
	public void exit() {
		if (!interruptible) {
			// Exiting while not interruptible does not cut the animation short; the stance ends at
			// the next animation boundary.
			interruptAfterThat = true;
		}
	}

	@Override
	public void reset() {
		super.reset();

		interruptAfterThat = false;
		interruptible = false;
		player = null;
	}

	protected abstract String animation();
}
