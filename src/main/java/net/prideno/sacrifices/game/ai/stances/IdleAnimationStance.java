/*
 * Plays "Idle" while update counts a random boredom timer down by delta. Once the timer runs out,
 * the next animation() call picks a random bored animation, makes the stance non-interruptible for
 * that clip and restarts the timer. When the stance returns to "Idle" it becomes interruptible
 * again.
 */
package net.prideno.sacrifices.game.ai.stances;

import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.mission.stance.AnimationStance;
import net.prideno.sacrifices.utils.collection.CollectionUtils;

/**
 * An idle stance that, once bored, plays one of the animations defined by {@link IdleAnimationStance#setBoredAnimations(String[])}
 */
public class IdleAnimationStance extends AnimationStance {

	private String[] boredAnimations;
	private boolean bored;
	private float timeBeforeBored;

	public IdleAnimationStance() {
		super();
		setInterruptible(true);
		resetBoredom();
	}

	public String[] getBoredAnimations() {
		return boredAnimations;
	}

	public void setBoredAnimations(String[] boredAnimations) {
		this.boredAnimations = boredAnimations;
	}

	@Override
	public boolean update(float delta) {
		if (!bored) {
			// Counting stops once bored, so the timer restarts only when animation() consumes the
			// bored state.
			timeBeforeBored -= delta;
			if (timeBeforeBored <= 0) bored = true;
		}
		return super.update(delta);
	}

	@Override
	public void reset() {
		super.reset();

		boredAnimations = null;
		setInterruptible(true);
		resetBoredom();
	}

	@Override
	protected String animation() {
		String animation;
		if (bored) {
			resetBoredom();
			setInterruptible(false);

			animation = CollectionUtils.randomElement(boredAnimations);
		}
		else {
			setInterruptible(true);
			animation = "Idle";
		}
		return animation;
	}

	private void resetBoredom() {
		bored = false;
		// MathUtils.random(int, int) includes both ends, so the wait is a whole number from 5 to
		// 20.
		timeBeforeBored = MathUtils.random(5, 20);
	}
}
