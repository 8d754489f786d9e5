/*
 * Builds a combined stance from at most one animation pattern plus an optional limiter,
 * untouchable marker and character map, each set through chained calls. The patterns are checked
 * in a fixed order (shuffled, looped, sequence, then fenced), so only the first one set is used.
 * reset restores every default, including random fenced playback.
 */
package net.prideno.sacrifices.game.ai.stances.builders;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.mission.stance.CombinedStance;
import net.prideno.sacrifices.game.mission.stance.Stance;

public class MultiAnimationStanceBuilder extends LimiterStanceBuilder {

	private boolean untouchable;

	private String map;

	private String[] shuffled;
	private String[] looped;
	private String[] sequence;
	private String[] fencedEntry;
	private String[] fencedLoop;
	private String[] fencedExit;
	/**
	 * True by default; fencedNoRandom turns it off and reset turns it back on.
	 */
	private boolean randomFenced = true;

	public MultiAnimationStanceBuilder shuffled(String[] animations) {
		this.shuffled = animations;
		return this;
	}

	public MultiAnimationStanceBuilder loop(String[] animations) {
		this.looped = animations;
		return this;
	}

	public MultiAnimationStanceBuilder sequence(String[] animations) {
		this.sequence = animations;
		return this;
	}

	/**
	 * All three arrays are stored, but buildStance uses the fenced pattern only when the loop
	 * array is non-null.
	 */
	public MultiAnimationStanceBuilder fenced(String[] entry, String[] loop, String[] exit) {
		this.fencedEntry = entry;
		this.fencedLoop = loop;
		this.fencedExit = exit;
		return this;
	}

	public MultiAnimationStanceBuilder fencedNoRandom(String[] entry, String[] loop, String[] exit) {
		fenced(entry, loop, exit);
		this.randomFenced = false;
		return this;
	}

	@Override
	public MultiAnimationStanceBuilder limit(LimiterType limiterType) {
		super.limit(limiterType);
		return this;
	}

	public MultiAnimationStanceBuilder notouch() {
		this.untouchable = true;
		return this;
	}

	public MultiAnimationStanceBuilder charmap(String map) {
		this.map = map;
		return this;
	}

	@Override
	public Stance buildStance(Entity entity) {
		CombinedStance cAs = stance(CombinedStance.class);
		// With none of the four patterns set, the stance has no animation part and holds only the
		// extras added below.
		if (shuffled != null) cAs.with(shuffledAnimations(shuffled));
		else if (looped != null) cAs.with(loopingAnimations(looped));
		else if (sequence != null) cAs.with(animations(sequence));
		else if (fencedLoop != null) cAs.with(animations(fencedEntry, fencedLoop, fencedExit, randomFenced));

		if (limiterType != null) cAs.with(limiter(limiterType.getLimiter(entity)));

		if (untouchable) cAs.with(untouchable());

		if (map != null) cAs.with(characterMap(map));

		return cAs;
	}

	@Override
	public void reset() {
		shuffled = null;
		looped = null;
		sequence = null;
		fencedEntry = null;
		fencedLoop = null;
		fencedExit = null;
		randomFenced = true;
		untouchable = false;
		map = null;
		super.reset();
	}
}
