/*
 * Treats TeleportBy's x and y as absolute coordinates. At start it sets the owner's position there
 * directly, provided the owner's steerable is a LimitedSteerable.
 */
package net.prideno.sacrifices.game.ai.tasks;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.physics.LimitedSteerable;
import net.prideno.sacrifices.game.physics.SteerableComponent;

public class TeleportTo extends TeleportBy {

    @Override
    public void start() {
        SteerableComponent comp = ComponentMappers.Steerable.get(getOwner());
        if (comp != null) {
            ((LimitedSteerable) comp.steerable).getEvolvingPosition().set(getX(), getY());
        }
    }
}
