/*
 * When resolved, sets one random inflammable entity on fire, records it as the event target and
 * sends a history entry naming it. Its update ends the event with Timeout.
 */
package net.prideno.sacrifices.game.event.village.content;

import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.stats.StatsSystem;

public class SpontaneousCombustion extends Event {

    @Override
    public void update(GameWorld state, float delta) {
        super.setResult(EventResult.Timeout);
    }

    @Override
    public void resolve(GameWorld state) {
        ImmutableArray targets = state.getEntities(Families.Inflammable);
        // With no inflammable entities, nothing happens: no fire, no change of target and no
        // history entry.
        if (targets.size() > 0) {

            Entity target = (Entity) targets.random();
            this.target = target;
            state.fire.setOnFire(target);

            sendHistory(state, StatsSystem.getName(target));
        }
    }

    @Override
    public String translationKey() {
        return "spontaneouscombustion";
    }
}
