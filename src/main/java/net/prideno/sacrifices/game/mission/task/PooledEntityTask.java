package net.prideno.sacrifices.game.mission.task;

import com.badlogic.ashley.core.Entity;

/**
 * Base class for {@link Task} implementations linked to an owner entity.
 */
public abstract class PooledEntityTask extends PooledTask {

    private Entity owner;

    public PooledEntityTask() {
        owner = null;
    }

    public Entity getOwner() {
        return owner;
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    @Override
    public void reset() {
        super.reset();
        // Cleared so a pooled instance keeps no reference to a previous entity.
        owner = null;
    }
}
