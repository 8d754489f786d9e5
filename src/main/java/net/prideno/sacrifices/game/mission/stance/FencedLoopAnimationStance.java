/*
 * Plays an optional run of entry animations once, then repeats the loop animations until exit() is
 * requested, then plays the exit animations and finishes. AnimationStance calls animation() each
 * time the current animation ends, and it walks these three phases using the started and
 * shouldExit flags. For example, entry {in}, loop {a, b}, exit {out} with randomLoop false plays
 * in, a, b, a, b and so on. After exit(), the current loop animation finishes, then out plays,
 * then the stance reports done.
 */
package net.prideno.sacrifices.game.mission.stance;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import net.prideno.sacrifices.SacrificesGame;

/**
 * Variant of {@link MultipleAnimationsStance} that includes a section (or "frame") at the beginning and at the end of the loop.
 */
public class FencedLoopAnimationStance extends AnimationStance {

	protected String[] entryAnimations;
	protected String[] loopAnimations;
	protected String[] exitAnimations;

	private int startLength;
	private final Array<String> shuffledAnimations = new Array<>();
	private boolean randomLoop;
	private boolean singleLoop;
	private int loopCount;
	private int endLength;
	protected boolean hasExit;

	// State fields
	protected boolean started;

	// Index fields
	private int startIndex;
	protected boolean shouldExit;
	private int exitIndex;

	public FencedLoopAnimationStance() {
		setInterruptible(false);
	}

	public void setup(String[] entryAnimations, String[] loopAnimations, String[] exitAnimations, boolean randomLoop) {
		this.entryAnimations = entryAnimations;
		this.loopAnimations = loopAnimations;
		this.exitAnimations = exitAnimations;

		this.randomLoop = randomLoop;

		this.startLength = entryAnimations == null ? 0 : entryAnimations.length;
		// With no entry animations the stance starts directly in the loop phase.
		this.started = startLength == 0;

		if (loopAnimations == null || loopAnimations.length == 0) {
			throw new GdxRuntimeException("A FencedLoopAnimation needs at least one loop content");
		} else if (loopAnimations.length == 1) {
			singleLoop = true;
		} else {
			singleLoop = false;
		}

		this.endLength = exitAnimations == null ? 0 : exitAnimations.length;
		this.hasExit = endLength > 0;
	}

	@Override
	public String animation() {
		String ret;

		if (!started) {
			if (startIndex == startLength - 1) {
				started = true;
			}
			ret = entryAnimations[startIndex++];
		} else {
			if (hasExit && shouldExit) {
				// Flags the last exit animation: with two exit animations this is false at index 0
				// and true at index 1, so AnimationStance ends the stance when that one finishes.
				interruptAfterThat = exitIndex == endLength - 1;
				if (exitIndex < exitAnimations.length) {
					return exitAnimations[exitIndex++];
				}
				// Exit animations exhausted: fall back to the loop
				SacrificesGame.logError("Fenced loop animation exit went overboard, "
					+ "sorry for the inconvenience");
			}

			if (loopCount == 0) {
				// Runs only on the first loop animation: without exit animations the stance
				// becomes finishable at once, with them it stays blocked until the exit sequence
				// is done.
				setInterruptible(hasExit ? false : true);
			}

			if (singleLoop) {
				loopCount++;
				ret = loopAnimations[0];
			} else {
				if (shuffledAnimations.size == 0) {
					++loopCount;
					shuffledAnimations.addAll(loopAnimations);
					if (randomLoop) {
						shuffledAnimations.shuffle();
					} else {
						// Reversed so that pop(), which takes from the end, yields the loop
						// animations in their given order.
						shuffledAnimations.reverse();
					}
				}
				ret = shuffledAnimations.pop();
			}
		}

		return ret;
	}

	@Override
	public void exit() {
		if (hasExit) {
			this.shouldExit = true;
		} else if (!started) {
			this.interruptAfterThat = true;
		}
	}

	@Override
	public void reset() {
		super.reset();

		entryAnimations = null;
		loopAnimations = null;
		exitAnimations = null;

		startLength = -1;
		shuffledAnimations.clear();
		randomLoop = false;
		singleLoop = false;
		loopCount = 0;
		endLength = -1;
		hasExit = false;

		started = false;
		startIndex = 0;
		shouldExit = false;
		exitIndex = 0;
	}
}
