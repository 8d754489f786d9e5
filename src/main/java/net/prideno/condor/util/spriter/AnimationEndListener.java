package net.prideno.condor.util.spriter;

/**
 * An {@link AnimatorListener} that only hears animation ends.
 */
public abstract class AnimationEndListener implements AnimatorListener {

	@Override
	public void onStart() {}

	@Override
	public void onPause() {}

	@Override
	public void onStop() {}
}
