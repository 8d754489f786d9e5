/*
 * Runs its runnable when started and reports success on every update. With sync off, the runnable
 * is posted to the libGDX application to run later on its render thread, so success can be
 * reported before it has executed.
 */
package net.prideno.sacrifices.game.mission.task;

import com.badlogic.gdx.Gdx;

/**
 * {@link Task} that executes code and returns immediate success.
 */
public class ExecuteCode extends PooledTask {

    private Runnable runnable;
    private boolean sync = true;

    public Runnable getRunnable() {
        return runnable;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    @Override
    public void start() {
        super.start();
        if (sync) runnable.run();
        else Gdx.app.postRunnable(runnable);
    }

    @Override
    public TaskStatus update(float delta) {
        return TaskStatus.Success;
    }

    @Override
    public void reset() {
        super.reset();
        runnable = null;
        // Restores the synchronous default for the next user of this pooled instance.
        sync = true;
    }
}
