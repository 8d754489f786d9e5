/*
 * Base for pooled tasks, with an empty start and an end that frees the task only when release is
 * true.
 */
package net.prideno.sacrifices.game.mission.task;

import net.prideno.sacrifices.utils.PoolableBase;

public abstract class PooledTask extends PoolableBase implements Task {

    @Override
    public void start() {
    }

    @Override
    public void end(boolean release) {
        if (release) {
            free();
        }
    }
}
