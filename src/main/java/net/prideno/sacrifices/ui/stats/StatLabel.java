/*
 * Centered label whose text subclasses derive from the StatSet alone, reset on every update.
 */
package net.prideno.sacrifices.ui.stats;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

import net.prideno.sacrifices.game.stats.StatSet;

/**
 * A {@link StatLabel} is a label that displays the text of one global stat
 */
abstract class StatLabel extends Label implements StatWidget {

	public StatLabel(Skin skin) {
		super("", skin);
		setAlignment(Align.center);
	}

	public StatLabel(Skin skin, String labelStyleName) {
		super("", skin, labelStyleName);
		setAlignment(Align.center);
	}
	
	protected abstract CharSequence computeText(StatSet stats);

	/**
	 * The entity is ignored, so the text depends only on the stats and can be refreshed for any
	 * entity, including null.
	 */
	@Override
	public void update(Entity entity, StatSet stats) {
		setText(computeText(stats));
	}
}
