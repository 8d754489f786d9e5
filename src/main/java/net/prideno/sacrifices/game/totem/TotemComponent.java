/*
 * Stores which dance a totem entity performs, and its Builder copies that choice to and from saved
 * properties under the single key "dance".
 */
package net.prideno.sacrifices.game.totem;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class TotemComponent implements Component, Pool.Poolable {
    
    /**
     * TotemSystem reads this on each update, and a null value makes this totem count toward no
     * dance.
     */
    public TotemDance dance;
    
    public TotemComponent() {
        dance = TotemDance.Faith;
    }

    @Override
    public void reset() {
        // A pooled instance comes back with no dance rather than Faith, because only the
        // constructor sets Faith.
        dance = null;
    }
    
    public static class Builder extends ComponentBuilder<TotemComponent> {
        @Override
        public TotemComponent retrieve(PropertyReader r, EntitySeeker seeker) {
            TotemComponent t = totem();
            t.dance = (TotemDance) r.get("dance");
            return t;
        }

        @Override
        public void store(TotemComponent t, PropertyWriter w, EntityHider hider) {
            w.put("dance", t.dance);
        }
        
        public static TotemComponent totem() {
            return build(TotemComponent.class);
        }
    }
}
