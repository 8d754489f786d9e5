/*
 * Plays a list of animations in order, either once or repeatedly. In one-shot mode the stance
 * finishes after the last one. In looping mode it becomes finishable only when the sequence wraps
 * back to its first animation, starting from the second wrap, and the next step turns that off
 * again.
 */
package net.prideno.sacrifices.game.mission.stance;

public class MultipleAnimationsStance extends AnimationStance {

	private String[] animations;
	private boolean loop;

	private boolean started;
	private int index = -1;

	public MultipleAnimationsStance() {
		setInterruptible(false);
	}

	public String[] getAnimations() {
		return animations;
	}

	public void setAnimations(String[] animations) {
		this.animations = animations;
	}

	public boolean isLooping() {
		return loop;
	}

	public void setLooping(boolean loop) {
		this.loop = loop;
	}

	@Override
	public String animation() {
		index++;
		if (index >= animations.length) {
			index = 0;
			if (started && loop) {
				setInterruptible(true);
			}

			started = true;
		} else {
			if (loop) {
				setInterruptible(false);
			} else {
				if (index == animations.length - 1) {
					interruptAfterThat = true;
				}
			}
		}
		return animations[index];
	}

	@Override
	public void reset() {
		animations = null;
		loop = false;
		started = false;
		index = -1;

		super.reset();
	}
}
