package net.prideno.condor.util.spriter;

import net.prideno.gdx.spriter.data.SpriterAnimation;

/**
 * Hears what a {@link SpriterAnimator} plays.
 */
public interface AnimatorListener {

	/** The animation reached its end; a looping one does so at each turn. */
	void onAnimationEnd(SpriterAnimator animator, SpriterAnimation animation);

	/** Another animation was started. */
	void onStart();

	void onPause();

	void onStop();
}
