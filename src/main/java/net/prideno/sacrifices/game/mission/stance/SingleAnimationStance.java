package net.prideno.sacrifices.game.mission.stance;

/**
 * {@link AnimationStance} that plays one animation over and over.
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

	@Override
	public String animation() {
		return animation;
	}

	@Override
	public void reset() {
		super.reset();
		animation = null;
	}
}
