/*
 * Marker component with no data that identifies an entity as a graveyard, plus its builder for
 * saving and loading.
 */
package net.prideno.sacrifices.game.health;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class GraveyardComponent implements Component, Pool.Poolable {
    @Override
    public void reset() {
    }

    public static class Builder extends ComponentBuilder<GraveyardComponent> {

        @Override
        public GraveyardComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
            return graveyard();
        }

        @Override
        public void store(GraveyardComponent comp, PropertyWriter writer, EntityHider hider) {
            // Writes one fixed property that retrieve never reads, so loading always yields a
            // fresh empty component.
            writer.put("iamhere", "forreal");
        }

        public static GraveyardComponent graveyard() {
            return build(GraveyardComponent.class);
        }
    }
}
