package net.prideno.gdx.spriter.data;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Gives the image and sound behind a file of a Spriter project, or null if it has none.
 */
public interface SpriterAssetProvider {

	Sprite getSprite(SpriterFileInfo fileInfo);

	Sound getSound(SpriterFileInfo fileInfo);
}
