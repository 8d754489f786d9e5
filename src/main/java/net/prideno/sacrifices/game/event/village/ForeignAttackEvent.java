/*
 * Base for attack events. An update always ends the event with Timeout. Resolving picks a random
 * exit point and hands it to the subclass's createAttackers, together with the event rarity and
 * the current population.
 */
package net.prideno.sacrifices.game.event.village;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.generation.EntityFactorySystem;
import net.prideno.sacrifices.game.rarity.Rarity;

public abstract class ForeignAttackEvent extends Event {

    @Override
    public void update(GameWorld state, float delta) {
        super.setResult(EventResult.Timeout);
    }

    @Override
    public void resolve(GameWorld state) {
        Vector2 entry = state.physics.getRandomExit();
        // Passing the population count lets subclasses scale the number of attackers to the
        // village size.
        createAttackers(state.entityFactory, entry, this.level, state.state.getPopulationCount());
    }

    public abstract Entity[] createAttackers(EntityFactorySystem factory, Vector2 origin, Rarity level, int villagers);

}
