/*
 * Holds current and maximum health for killable entities and buildings, with a builder that saves
 * both under the keys value and max and reads them back.
 */
package net.prideno.sacrifices.game.health;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

/**
 * This component can be added to killable entities.
 */
public class HealthComponent implements Component, Pool.Poolable {

    /**
     * Caps health in the NoStats methods of HealthSystem and for buildings; entities with stats
     * are capped by their StatSet maximum instead.
     */
    public float maxHealth;
    public float health;

    @Override
    public void reset() {
        maxHealth = 0;
        health = 0;
    }

    public static class Builder extends ComponentBuilder<HealthComponent> {

        @Override
        public HealthComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
            HealthComponent comp = build(HealthComponent.class);
            // Both keys must hold Float values, since the results are cast and unboxed directly.
            comp.health = (Float) reader.get("value");
            comp.maxHealth = (Float) reader.get("max");
            return comp;
        }

        @Override
        public void store(HealthComponent comp, PropertyWriter writer, EntityHider hider) {
            writer.put("value", comp.health);
            writer.put("max", comp.maxHealth);
        }

        public static HealthComponent health(float health, float maxHealth) {
            HealthComponent comp = build(HealthComponent.class);
            comp.maxHealth = maxHealth;
            comp.health = health;
            return comp;
        }

        /**
         * Starts at full health; health(50) gives 50 of 50.
         */
        public static HealthComponent health(float maxHealth) {
            return health(maxHealth, maxHealth);
        }
    }
}
