/*
 * An abstract pooled entity task that, when started, installs a steering behavior built by the
 * subclass on the owner's steering component, and when ended, clears that component and stops the
 * owner's steerable. Subclasses supply the behavior through buildBehavior. Any proximity set
 * beforehand is passed to it unchanged. Reset clears the proximity so a pooled instance does not
 * carry it into its next use.
 */
package net.prideno.sacrifices.game.ai.tasks;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.steer.Proximity;
import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.Vector2;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.mission.task.PooledEntityTask;
import net.prideno.sacrifices.game.physics.LimitedSteerable;
import net.prideno.sacrifices.game.physics.SteerableComponent;
import net.prideno.sacrifices.game.physics.SteeringBehaviorComponent;

public abstract class SteeringBehaviorTask extends PooledEntityTask {

    /**
     * @return the proximity
     */
    public Proximity<Vector2> getProximity() {
        return proximity;
    }

    /**
     * @param proximity
     *            the proximity to set
     */
    public void setProximity(Proximity<Vector2> proximity) {
        this.proximity = proximity;
    }

    /**
     * Stays null unless a caller sets it, and buildBehavior then receives null.
     */
    private Proximity<Vector2> proximity;

    @Override
    public void start() {
        super.start();

        final Entity owner = getOwner();

        SteerableComponent steerableComp = ComponentMappers.Steerable.get(owner);
        // The owner needs both a SteerableComponent and a SteeringBehaviorComponent; if either is
        // missing, no behavior is installed and no error is reported.
        if (steerableComp != null) {

            SteeringBehaviorComponent behaviorComp = ComponentMappers.Steering.get(owner);
            if (behaviorComp != null) {
                behaviorComp.changeBehavior(buildBehavior(steerableComp.steerable, proximity));
            }

        }
    }

    @Override
    public void end(boolean aborted) {

        final Entity owner = getOwner();

        // The behavior is reset before the steerable is stopped; each step runs only if its
        // component exists.
        SteeringBehaviorComponent behaviorComp = ComponentMappers.Steering.get(owner);
        if (behaviorComp != null) {
            behaviorComp.reset();
        }

        SteerableComponent steerableComp = ComponentMappers.Steerable.get(owner);
        // The steerable must be a LimitedSteerable, because the cast here is unchecked.
        if (steerableComp != null) {
            ((LimitedSteerable) steerableComp.steerable).stop();
        }

        super.end(aborted);
    }

    @Override
    public void reset() {
        super.reset();
        // Cleared so a reused pooled instance starts with no proximity.
        proximity = null;
    }

    /**
     * Must return an instantiated behavior used to affect
     * {@code steerable}'s movements
     * 
     * @param steerable
     *            Steerable target
     * @param proximity
     *            Proximity used if any
     */
    protected abstract SteeringBehavior<Vector2> buildBehavior(Steerable<Vector2> steerable, Proximity<Vector2> proximity);
}
