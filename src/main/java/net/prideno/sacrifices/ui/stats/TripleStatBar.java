package net.prideno.sacrifices.ui.stats;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.ui.widgets.LabelledProgressBar;

/**
 * A {@link TripleStatBar} is a {@link LabelledProgressBar} that updates its bar and label
 * from three computed values
 *
 * @param <T> type of required component
 */
@Deprecated
abstract class TripleStatBar<T extends Component> extends LabelledProgressBar implements StatWidget {

    private final ComponentMapper<T> mapper;

    /**
     * Private, so only classes declared inside this one can extend it.
     */
    private TripleStatBar(Skin skin, String progressPattern, String valuePattern, ComponentMapper<T> mapper) {
        super(skin, progressPattern, valuePattern);
        this.mapper = mapper;
    }

    /**
     * These hooks take no input; their values come from the subclass's own state.
     */
    protected abstract float computeMinimum();

    protected abstract float computeCurrent();

    protected abstract float computeMaximum();

    @Override
    public final void update(Entity entity, StatSet stats) {
        mapper.get(entity);

        // Current and maximum
        float current = computeCurrent();
        // The current/maximum pass always runs before the minimum is read and applied, and each
        // pass makes its own updateLabel call.
        float maxi = computeMaximum();
        bar.setRange(current, maxi);
        super.updateLabel(bar.getValue(), current, maxi);

        // Foreground and background
        float min = computeMinimum();
        bar.setValue(min);
        super.updateLabel(min, bar.getMinValue(), bar.getMaxValue());
    }

}
