/*
 * Builds a combined stance around one animation, with an optional limiter, untouchable marker,
 * character map and spatialized sound. Each of interruptible, blocking and permanent replaces the
 * clip name, but the mode flags stay set until reset, so blocking takes precedence over permanent.
 */
package net.prideno.sacrifices.game.ai.stances.builders;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.mission.stance.CombinedStance;
import net.prideno.sacrifices.game.mission.stance.Stance;
import net.prideno.sacrifices.game.rendering.SoundSystem;

public class SingleAnimationStanceBuilder extends LimiterStanceBuilder {

	private String animation;
	private boolean blocking;
	private boolean permanent;
	private boolean untouchable;
	private String sound;
	private SoundSystem soundSystem;

	private String map;

	public SingleAnimationStanceBuilder interruptible(String animation) {
		this.animation = animation;
		return this;
	}

	public SingleAnimationStanceBuilder blocking(String animation) {
		this.animation = animation;
		this.blocking = true;
		return this;
	}

	public SingleAnimationStanceBuilder permanent(String animation) {
		this.animation = animation;
		this.permanent = true;
		return this;
	}

	@Override
	public SingleAnimationStanceBuilder limit(LimiterType limiterType) {
		super.limit(limiterType);
		return this;
	}

	public SingleAnimationStanceBuilder notouch() {
		this.untouchable = true;
		return this;
	}

	public SingleAnimationStanceBuilder charmap(String map) {
		this.map = map;
		return this;
	}

	/**
	 * The sound is added only when the asset name is non-null, and it plays through the given
	 * sound system.
	 */
	public SingleAnimationStanceBuilder snd(SoundSystem soundSystem, String asset) {
		this.soundSystem = soundSystem;
		this.sound = asset;
		return this;
	}

	@Override
	public Stance buildStance(Entity entity) {
		// Blocking is checked before permanent; with neither flag set, for example after
		// interruptible("Idle") alone, the clip plays as a plain animation.
		CombinedStance cAs = combine(blocking ? blockingAnimation(animation) : (permanent ? permanentAnimation(animation) : animation(animation)));

		if (limiterType != null) {
			cAs.with(limiter(limiterType.getLimiter(entity)));
		}

		if (untouchable) cAs.with(untouchable());

		if (map != null) cAs.with(characterMap(map));

		if (sound != null) cAs.with(spatializedSound(soundSystem, sound));

		return cAs;
	}

	@Override
	public void reset() {
		animation = null;
		blocking = false;
		permanent = false;
		this.map = null;
		untouchable = false;
		soundSystem = null;
		sound = null;
		super.reset();
	}
}
