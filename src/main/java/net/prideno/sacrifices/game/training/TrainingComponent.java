/*
 * Marks an entity as a training site, recording which skill it teaches and the shortest remaining
 * time among its trainees.
 */
package net.prideno.sacrifices.game.training;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class TrainingComponent implements Component, Pool.Poolable {
    
    public SkillTraining skill;
    /**
     * TrainingSystem writes this on each update as the smallest non-negative time among the
     * trainees, or 0 when there are none.
     */
    public float timeLeft;
    
    public TrainingComponent() {
    }

    @Override
    public void reset() {
        skill = null;
        timeLeft = 0f;
    }
    
    public static class Builder extends ComponentBuilder<TrainingComponent> {
        @Override
        public TrainingComponent retrieve(PropertyReader r, EntitySeeker seeker) {
            return training(r.get("skill", SkillTraining.class));
        }

        @Override
        public void store(TrainingComponent t, PropertyWriter w, EntityHider hider) {
            // Only the skill is saved, and timeLeft is recomputed on the system's next update.
            w.put("skill", t.skill);
        }
        
        public static TrainingComponent training(SkillTraining skill) {
            TrainingComponent t = build(TrainingComponent.class);
            t.skill = skill;
            return t;
        }
    }
}
