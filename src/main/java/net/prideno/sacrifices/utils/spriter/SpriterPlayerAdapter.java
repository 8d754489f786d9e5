package net.prideno.sacrifices.utils.spriter;

import net.prideno.sacrifices.utils.spriter.data.SpriterAnimation;
import net.prideno.sacrifices.utils.spriter.data.SpriterCharacterMap;

/**
 * A {@link SpriterPlayerListener} that ignores every call, for listeners that override only the
 * ones they need.
 */
public class SpriterPlayerAdapter implements SpriterPlayerListener {

	@Override
	public void onAnimationFinished(SpriterPlayer player, SpriterAnimation animation) {
	}

	@Override
	public void onAnimationChanged(SpriterPlayer player, SpriterAnimation previousAnimation, SpriterAnimation newAnimation) {
	}

	@Override
	public void onCharacterMapAdded(SpriterPlayer player, SpriterCharacterMap characterMap) {
	}

	@Override
	public void onCharacterMapRemoved(SpriterPlayer player, SpriterCharacterMap characterMap) {
	}
}
