package net.prideno.sacrifices.ui.stats;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.ui.widgets.IconTitle;

/**
 * A {@link StatTextWidget} is a label that displays the text of one global stat
 */
abstract class StatTextWidget extends IconTitle implements StatWidget {

    /**
     * Text stays empty until the first update.
     */
    public StatTextWidget(Skin skin, String styleName) {
        super("", skin, styleName);
    }

    protected abstract CharSequence computeText(StatSet stats);

    /**
     * The entity is ignored; text depends on global stats only.
     */
    @Override
    public final void update(Entity entity, StatSet stats) {
        setText(computeText(stats));
    }

}
