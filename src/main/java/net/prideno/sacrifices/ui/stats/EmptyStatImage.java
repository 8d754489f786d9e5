package net.prideno.sacrifices.ui.stats;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

import net.prideno.sacrifices.game.stats.StatSet;

/**
 * A fixed image whose update ignores entity and stats.
 */
final class EmptyStatImage extends Image implements StatWidget {

	private EmptyStatImage(Drawable drawable) {
		super(drawable);
		setScaling(Scaling.fit);
	}

	/**
	 * The drawable is looked up in the skin by name and scaled to fit, keeping its aspect ratio.
	 */
	public EmptyStatImage(Skin skin, String drawableName) {
		super(skin, drawableName);
		setScaling(Scaling.fit);
	}

	/**
	 * Does nothing because this is a pure image
	 * => no value to be updated
	 */
	@Override
	public final void update(Entity entity, StatSet stats) {
		
		// No update
	}
}
