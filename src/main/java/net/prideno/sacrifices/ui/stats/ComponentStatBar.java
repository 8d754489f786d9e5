package net.prideno.sacrifices.ui.stats;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.ui.widgets.DualColorBar;

/**
 * A {@link ComponentStatBar} is a {@link DualColorBar} that makes use of an entity to compute value and limit to display
 * based on a component of the given entity
 *
 * @param <T> type of required component
 */
abstract class ComponentStatBar<T extends Component> extends DualColorBar implements StatWidget {

    private final ComponentMapper<T> mapper;

    public ComponentStatBar(Skin skin, String styleName, ComponentMapper<T> mapper) {
        super(skin, styleName);
        this.mapper = mapper;
    }

    protected abstract float computeValue(T component);

    protected abstract float computeLimit(T component);

    @Override
    public final void update(Entity entity, StatSet stats) {
        T component = mapper.get(entity);

        float max, current;
        // An entity without the component shows an empty bar, 0 out of 1, and the subclass hooks
        // are never called with null.
        if (component == null) {
            max = 1f;
            current = 0f;
        }
        else {
            max = computeLimit(component);
            current = computeValue(component);
        }

        // The limit is set before the value, so the value is applied against the new limit.
        setMaxValue(max);
        setValue(current);
    }

}
