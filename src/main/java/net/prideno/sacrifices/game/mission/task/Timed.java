/*
 * Runs its child for a fixed duration and reports success once that time has elapsed, whatever the
 * child's own outcome. The child is ended without release the first time it returns a status other
 * than Running, and it is not restarted.
 */
package net.prideno.sacrifices.game.mission.task;

/**
 * {@link Task} that terminates after some amount of time.
 */
public class Timed extends PooledTask implements WrapperTask {

    private Task task;
    private float duration;
    private float time;
    private boolean ended;

    public Timed() {
        time = 0F;
        ended = false;
    }

    @Override
    public Task getWrapped() {
        return task;
    }

    @Override
    public void setWrapped(Task task) {
        this.task = task;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    @Override
    public void start() {
        time = 0F;
        ended = false;
        task.start();
    }

    @Override
    public TaskStatus update(float delta) {
        // The child keeps receiving updates even after it has finished and been ended.
        final TaskStatus previous = task.update(delta);
        if (!ended && previous != TaskStatus.Running) {
            task.end(false);
            ended = true;
        }
        time += delta;
        // Example: duration 1.0 with updates of 0.4 gives Running, Running, then Success on the
        // third update at 1.2.
        return time < duration ? TaskStatus.Running : TaskStatus.Success;
    }

    @Override
    public void end(boolean release) {
        task.end(release);
        ended = true;
        super.end(release);
    }

    @Override
    public void reset() {
        super.reset();
        task = null;
        duration = 0F;
        time = 0F;
        ended = false;
    }
}
