/*
 * Repeats its child until a predicate holds, then reports success; it never reports failure
 * itself. In eager mode the predicate is tested before each child update. In lazy mode it is
 * tested only after the child finishes a run. A finished run that does not end the loop is
 * followed by ending the child without release and starting it again.
 */
package net.prideno.sacrifices.game.mission.task;

import com.badlogic.gdx.utils.Predicate;

/**
 * The {@link Until} task executes its wrapped {@link Task task} until its {@link Until#getCondition() condition} is met.
 * It then returns success.
 */
public class Until extends PooledTask implements WrapperTask {

    private Task task;
    private Predicate<Void> condition;
    private boolean lazy;

    public Until() {
        lazy = false;
    }

    @Override
    public Task getWrapped() {
        return task;
    }

    @Override
    public void setWrapped(Task task) {
        this.task = task;
    }

    public Predicate<Void> getCondition() {
        return condition;
    }

    public void setCondition(Predicate<Void> condition) {
        this.condition = condition;
    }

    public boolean isLazy() {
        return lazy;
    }

    public void setLazy(boolean lazy) {
        this.lazy = lazy;
    }

    @Override
    public void start() {
        task.start();
    }

    @Override
    public TaskStatus update(float delta) {
        // In lazy mode a Running child is never interrupted, even if the predicate has become true
        // meanwhile.
        if (lazy) {
            switch (task.update(delta)) {
                case Success:
                case Failure:
                    if (checkCondition()) {
                        return TaskStatus.Success;
                    }
                    restartTask(task);
                    break;
            }
        } else {
            // In eager mode the child is not updated on a frame where the predicate already holds.
            if (checkCondition()) {
                return TaskStatus.Success;
            }
            switch (task.update(delta)) {
                case Success:
                case Failure:
                    restartTask(task);
                    break;
            }
        }
        return TaskStatus.Running;
    }

    @Override
    public void end(boolean release) {
        task.end(release);
        super.end(release);
    }

    @Override
    public void reset() {
        task = null;
        condition = null;
        lazy = false;
        super.reset();
    }

    protected boolean checkCondition() {
        // The predicate receives null. A null condition throws here, so it must be set before the
        // first update.
        return condition.evaluate(null);
    }

    private void restartTask(Task task) {
        // Ended without release so the same child instance can be started again.
        task.end(false);
        task.start();
    }
}
