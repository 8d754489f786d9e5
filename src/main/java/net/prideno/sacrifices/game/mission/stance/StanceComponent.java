/*
 * Holds one entity's current Stance as an Ashley component, with a nested builder that creates a
 * component on load and writes a single marker property on save. When the pool resets the
 * component, the held stance is exited and returned to its pool before the reference is cleared.
 */
package net.prideno.sacrifices.game.mission.stance;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class StanceComponent implements Component, Pool.Poolable {

    public static class Builder extends ComponentBuilder<StanceComponent> {
        @Override
        public StanceComponent retrieve(PropertyReader from, EntitySeeker seeker) {
            return stance();
        }

        @Override
        public void store(StanceComponent component, PropertyWriter to, EntityHider hider) {
            // Only this fixed marker pair is written; the stance itself is not saved, and retrieve
            // ignores the reader entirely.
            to.put("iexist", "forreal");
        }

        public static StanceComponent stance() {
            return build(StanceComponent.class);
        }
    }

    public Stance stance;

    @Override
    public void reset() {
        if (stance != null) {
            stance.tryExit();
            stance.free();
            stance = null;
        }
    }
}
