package net.prideno.sacrifices.game.mission.stance;

/**
 * {@link AnimationStance} that plays one animation over and over; a blocking one can be left once it
 * has played it through.
 */
public class SingleAnimationStance extends AnimationStance {

	private String animation;

	public SingleAnimationStance() {
		super();
	}

	public String getAnimation() {
		return animation;
	}

	public void setAnimation(String animation) {
		this.animation = animation;
	}

	/**
	 * A blocking stance flags its one animation as the last, so it ends after playing it once; an
	 * interruptible one may end at any boundary.
	 */
	@Override
	public String animation() {
		if (!isInterruptible()) interruptAfterThat = true;
		return animation;
	}

	@Override
	public void reset() {
		super.reset();
		animation = null;
	}
}
