/*
 * Holds the remaining training time per skill for one trainee, and its Builder saves and loads
 * that map as two parallel arrays.
 */
package net.prideno.sacrifices.game.training;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class TraineeComponent implements Component, Pool.Poolable {
    
    /**
     * Skills never trained have no entry, and TrainingSystem tells that case apart with a sentinel
     * default.
     */
    public ObjectFloatMap<SkillTraining> times;
    
    public TraineeComponent() {
    }
    
    @Override
    public void reset() {
        times.clear();
        // The map is nulled after clearing, so a reused instance needs a fresh map, which
        // trainee() provides.
        times = null;
    }
    
    public static class Builder extends ComponentBuilder<TraineeComponent> {
        @Override
        public TraineeComponent retrieve(PropertyReader r, EntitySeeker seeker) {
            TraineeComponent t = trainee();

            SkillTraining[] keys = (SkillTraining[]) r.get("skills");
            float[] values = (float[]) r.get("times");

            // Entries are paired by index and the extra tail of a longer array is ignored, so 3
            // skills and 2 times load only 2 entries.
            int len = Math.min(keys.length, values.length);
            for (int i = 0; i < len; i++) {
                t.times.put(keys[i], values[i]);
            }

            return t;
        }

        @Override
        public void store(TraineeComponent t, PropertyWriter w, EntityHider hider) {
            ObjectFloatMap<SkillTraining> source = t.times;
            // keys() and values() walk the map's table in the same order, so index i of both
            // arrays describes one entry.
            w.put("skills", source.keys().toArray().toArray(SkillTraining.class));
            w.put("times", source.values().toArray().toArray());
        }
        
        public static TraineeComponent trainee() {
            TraineeComponent t = build(TraineeComponent.class);
            t.times = new ObjectFloatMap<SkillTraining>();
            return t;
        }
    }
}
