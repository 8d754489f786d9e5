/*
 * Tallies, on each buffered update, how much worker effort goes into each totem dance. For every
 * totem entity with a dance, it follows the totem's assignation slot to the workers the
 * MissionSystem lists there, sums their speed stats, and adds the sum to that dance's entry in a
 * map that callers read through getCurrentDances.
 */
package net.prideno.sacrifices.game.totem;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.ObjectIntMap;

import net.prideno.sacrifices.game.BufferedFastForwardableSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.mission.MissionSystem;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatsSystem;

public class TotemSystem extends BufferedFastForwardableSystem {

    private final ObjectIntMap<TotemDance> currentDances;
    private final ImmutableArray<Entity> totems;
    
    public TotemSystem(GameWorld w, float interval) {
        super(w, interval);
        this.currentDances = new ObjectIntMap<>();
        totems = w.getEntities(Families.Totem);
    }

    @Override
    public void updateBuffered(float deltaTime) {
        ObjectIntMap<TotemDance> dances = currentDances;
        // The map is rebuilt from scratch each time, so a dance whose workers all left drops out
        // instead of keeping its old total.
        dances.clear();
        
        final ImmutableArray<Entity> totems = this.totems;
        final int totemCount = totems.size();
        
        if (totemCount > 0) {
            final MissionSystem mission = game.mission;
            final StatsSystem stats = game.stats;
            
            for (int t = 0; t < totemCount; t++) {
                Entity totemEntity = totems.get(t);

                TotemDance dance = ComponentMappers.Totem.get(totemEntity).dance;
                if (dance != null) {

                    int totalSpeed = 0;
                    // Null workers and workers without stats add nothing.
                    for (Entity worker : mission.getAssigneds(ComponentMappers.Assignation.get(totemEntity).assignation)) {
                        if (worker != null) {
                            StatSet statsComponent = stats.getStats(worker);
                            if (statsComponent != null) {
                                totalSpeed += statsComponent.speed;
                            }
                        }
                    }
                    
                    if (totalSpeed > 0) {
                        // Totems sharing a dance accumulate, so two Fight totems with speeds 3+4
                        // and 5 leave Fight at 12. Zero totals are never stored, so a missing
                        // entry means no effort.
                        dances.getAndIncrement(dance, 0, totalSpeed);
                    }
                }
            }
        }
    }
    
    public ObjectIntMap<TotemDance> getCurrentDances() {
        // Returns the live map rather than a copy, and its contents are replaced on the next
        // update.
        return currentDances;
    }
}
