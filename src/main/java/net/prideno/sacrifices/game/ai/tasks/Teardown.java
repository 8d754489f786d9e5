/*
 * A pooled entity task that keeps running until a target entity's health drops to zero or below.
 * The target's HealthComponent is captured when the target is set. The task succeeds at once if no
 * component was found.
 */
package net.prideno.sacrifices.game.ai.tasks;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.health.HealthComponent;
import net.prideno.sacrifices.game.mission.task.PooledEntityTask;
import net.prideno.sacrifices.game.mission.task.TaskStatus;

public class Teardown extends PooledEntityTask {

    /**
     * @return the target
     */
    public HealthComponent getTarget() {
        return target;
    }

    /**
     * @param e
     *            the entity whose health is the target
     */
    public void setTarget(Entity e) {
        // Looked up only once here, and null when the entity has no HealthComponent.
        target = ComponentMappers.Health.get(e);
    }

    private HealthComponent target;

    @Override
    public TaskStatus update(float delta) {
        // For example, health 5 gives Running, while 0 or -3 gives Success.
        return target == null ? TaskStatus.Success : target.health <= 0 ? TaskStatus.Success : TaskStatus.Running;
    }

    @Override
    public void reset() {
        super.reset();

        target = null;
    }
}
