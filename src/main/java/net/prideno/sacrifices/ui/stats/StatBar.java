package net.prideno.sacrifices.ui.stats;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.ui.widgets.DualColorBar;

/**
 * A {@link StatBar} is a {@link DualColorBar} that updates displayed value based on
 * both a global {@link StatSet} value (max) and an entity specific component value (current)
 *
 * @param <T> type of required component
 */
abstract class StatBar<T extends Component> extends DualColorBar implements StatWidget {

    private final ComponentMapper<T> mapper;

    public StatBar(Skin skin, String styleName, ComponentMapper<T> mapper) {
        super(skin, styleName);
        this.mapper = mapper;
    }

    /**
     * Supplies the bar's maximum from global stats.
     */
    protected abstract float computeValue(StatSet stats);

    /**
     * Supplies the current value from the entity's component, which is null when the component is
     * absent.
     */
    protected abstract float computeLimit(T component);

    @Override
    public final void update(Entity entity, StatSet stats) {
        T component = mapper.get(entity);

        // The maximum comes from computeValue and the current value from computeLimit.
        float max = computeValue(stats);
        float current = computeLimit(component);
        setMaxValue(max);
        setValue(current);
    }

}
