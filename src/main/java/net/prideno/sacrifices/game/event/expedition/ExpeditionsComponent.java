/*
 * Declares an entity component that holds no fields, plus the builder that recreates and
 * serializes it.
 */
package net.prideno.sacrifices.game.event.expedition;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class ExpeditionsComponent implements Component, Pool.Poolable {

    @Override
    public void reset() {
    }

    public static class Builder extends ComponentBuilder<ExpeditionsComponent> {

        @Override
        public ExpeditionsComponent retrieve(PropertyReader reader, EntitySeeker entitySeeker) {
            // Nothing is read from the reader, since there is no state to restore; a fresh
            // component is built each time.
            return expeditions();
        }

        @Override
        public void store(ExpeditionsComponent c, PropertyWriter writer, EntityHider hider) {
            // Writes one fixed key and value rather than any component data, as the component has
            // none.
            writer.put("rememberme", "purizu");
        }

        public static ExpeditionsComponent expeditions() {
            return build(ExpeditionsComponent.class);
        }
    }
}
