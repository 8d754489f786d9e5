package net.prideno.sacrifices.utils.spriter;

import net.prideno.sacrifices.utils.spriter.data.SpriterAnimation;
import net.prideno.sacrifices.utils.spriter.data.SpriterCharacterMap;

/**
 * Told by a {@link SpriterPlayer} of what happens to it. A listener may remove itself while it is
 * told.
 */
public interface SpriterPlayerListener {

	/** The animation reached its end: each loop of a looping one, or its last frame. */
	void onAnimationFinished(SpriterPlayer player, SpriterAnimation animation);

	/** Another animation plays now. */
	void onAnimationChanged(SpriterPlayer player, SpriterAnimation previousAnimation, SpriterAnimation newAnimation);

	void onCharacterMapAdded(SpriterPlayer player, SpriterCharacterMap characterMap);

	void onCharacterMapRemoved(SpriterPlayer player, SpriterCharacterMap characterMap);
}
