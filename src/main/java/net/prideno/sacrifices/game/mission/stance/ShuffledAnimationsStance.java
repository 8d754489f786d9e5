/*
 * Plays the given animations in random order, each once per pass before any repeats, and switches
 * whenever AnimationStance sees the current one end. It is interruptible from construction.
 */
package net.prideno.sacrifices.game.mission.stance;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class ShuffledAnimationsStance extends AnimationStance {

	private String[] animations;

	private boolean started = false;
	private final Array<String> shuffledAnimations = new Array<>();

	public ShuffledAnimationsStance() {
		setInterruptible(true);
	}

	public String[] getAnimations() {
		return animations;
	}

	public void setAnimations(String[] animations) {
		// Cleared so that leftovers from a previous set are not played.
		this.shuffledAnimations.clear();
		this.animations = animations;
	}

	@Override
	public String animation() {
		started = true;
		if (shuffledAnimations.size == 0) {
			shuffledAnimations.addAll(animations);
			shuffledAnimations.shuffle();
		}
		// Picks a random element of the already shuffled pass; removing it ensures no repeat until
		// the pass is empty and refilled.
		int index = MathUtils.random(shuffledAnimations.size - 1);
		return shuffledAnimations.removeIndex(index);
	}

	@Override
	public boolean update(float deltaTime) {
		// The parent result is ignored; the stance is done once animation() has run at least once.
		super.update(deltaTime);
		
		boolean ok = started;
		
		return ok;
	}
	
	@Override
	public void reset() {
		super.reset();
		
		this.started = false;
		this.shuffledAnimations.clear();
		this.animations = null;
	}
}
