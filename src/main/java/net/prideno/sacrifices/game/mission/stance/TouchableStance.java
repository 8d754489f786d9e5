package net.prideno.sacrifices.game.mission.stance;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.input.TouchComponent;

/**
 * {@link Stance} that manages the touchable status of an entity:
 * when executing, the entity will be touchable only if it is the case
 * according to the {@link #touchable} field.
 */
public class TouchableStance extends Stance {

    private transient TouchComponent component;
    private boolean touchable;
    private boolean former;

    public boolean isTouchable() {
        return touchable;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public void enter(Entity entity) {
        // The entity must have a TouchComponent.
        component = ComponentMappers.Touch.get(entity);
        // Saved so exit can restore the entity's previous touchable state.
        former = component.touchable;
        component.touchable = touchable;
    }

    @Override
    public boolean update(float delta) {
        return true;
    }

    @Override
    public void exit() {
        // Exit without a prior enter restores nothing. former is cleared only here, not in reset.
        if (component != null) {
            component.touchable = former;
        }
        former = false;
    }

    @Override
    public void reset() {
        super.reset();
        component = null;
        touchable = false;
    }
}
