/*
 * Stores current and maximum food plus the last computed hunger level for food-consuming entities,
 * and saves and restores all three through its builder.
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
 * This component can be added to food-consuming entities.
 */
public class HungerComponent implements Component, Pool.Poolable {

    public float maxFood;
    public float food;
    /**
     * Null until HungerSystem recomputes it during feeding; hunger() leaves it unset and reset
     * clears it.
     */
    public HungerSystem.HungerLevel level;

    @Override
    public void reset() {
        maxFood = 0;
        food = 0;
        level = null;
    }

    public static class Builder extends ComponentBuilder<HungerComponent> {

        @Override
        public HungerComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
            HungerComponent comp = build(HungerComponent.class);
            comp.food = (Float) reader.get("food");
            comp.maxFood = (Float) reader.get("maxFood");
            // Cast straight to HungerLevel, matching the enum value store writes under the same
            // key.
            comp.level = (HungerSystem.HungerLevel) reader.get("level");
            return comp;
        }

        @Override
        public void store(HungerComponent comp, PropertyWriter writer, EntityHider hider) {
            writer.put("food", comp.food);
            writer.put("maxFood", comp.maxFood);
            writer.put("level", comp.level);
        }

        /**
         * Food may start below the maximum; the level stays null until the first feeding.
         */
        public static HungerComponent hunger(float food, float maxFood) {
            HungerComponent comp = build(HungerComponent.class);
            comp.food = food;
            comp.maxFood = maxFood;
            return comp;
        }
    }
}
