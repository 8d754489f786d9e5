/*
 * A pooled entity task that moves the owner's stance component from its current stance to a
 * freshly built one. Start builds the new stance and either enters it directly or asks the current
 * stance to exit. Update finishes the handover once the old stance's update reports completion, or
 * at once when force is set. The task succeeds when the new stance's own update returns true. The
 * stance component is cached in setOwner, so start and update depend on the owner having one.
 */
package net.prideno.sacrifices.game.ai.tasks;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.mission.stance.Stance;
import net.prideno.sacrifices.game.mission.stance.StanceBuilder;
import net.prideno.sacrifices.game.mission.stance.StanceComponent;
import net.prideno.sacrifices.game.mission.task.PooledEntityTask;
import net.prideno.sacrifices.game.mission.task.TaskStatus;

public class TakeStance extends PooledEntityTask {

    private StanceBuilder builder;
    /**
     * Cached by setOwner and null when the owner has no StanceComponent; start and update then
     * only log an error.
     */
    private StanceComponent component;
    private Stance stance;
    /**
     * Non-null only while an old stance is still exiting; update swaps in the new stance once this
     * clears.
     */
    private Stance previousStance;
    private boolean force;

    @Override
    public void setOwner(Entity owner) {
        super.setOwner(owner);
        // Looked up once here, so a StanceComponent added to the owner later is not seen.
        component = ComponentMappers.Stance.get(owner);
    }

    public StanceBuilder getStanceBuilder() {
        return builder;
    }

    public void setStanceBuilder(StanceBuilder builder) {
        this.builder = builder;
    }

    public boolean getForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    @Override
    public void start() {
        final Entity owner = getOwner();
        if (owner == null || component == null) {
            SacrificesGame.logError("Unable to start stance without proper owner");
            return;
        }

        // The builder must already be set; each start builds a new stance.
        stance = builder.buildStance(owner);

        previousStance = component.stance;

        if (previousStance == null) {
            component.stance = stance;
            stance.enter(owner);
        }
        else {
            // The builder returned the stance that is already active, so there is nothing to exit,
            // and clearing this makes update skip the handover.
            if (previousStance == stance) {
                previousStance = null;
            }
            else {
                previousStance.tryExit();
            }
        }
    }

    @Override
    public TaskStatus update(float delta) {
        if (component == null) {
            SacrificesGame.logError("Unable to update stance without proper owner");
            return TaskStatus.Success;
        }

        // The old stance's update is evaluated before force, so it still runs once even when
        // forced. With force true, that single update is followed by freeing the old stance and
        // entering the new one in the same call.
        if (previousStance != null && (previousStance.update(delta) || force)) {
            previousStance.free();
            previousStance = null;
            component.stance = stance;
            stance.tryEnter(getOwner());
        }
        // Because of the && operator, the new stance's update is not called while the old stance
        // is still exiting. The task stays Running until that update returns true.
        return previousStance == null && stance.update(delta) ? TaskStatus.Success : TaskStatus.Running;
    }

    @Override
    public void reset() {
        super.reset();
        builder = null;
        component = null;
        stance = null;
        previousStance = null;
        force = false;
    }

    @Override
    public void end(boolean aborted) {
        if (aborted) {
            // The builder is freed only when the task is aborted.
            builder.free();
        }
        super.end(aborted);
    }
}
