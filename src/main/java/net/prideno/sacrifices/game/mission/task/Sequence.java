/*
 * Runs its children one after another, advancing each time the current child succeeds and failing
 * as soon as one fails. Only the current child is started. On success it is ended without release,
 * and the next one is started and updated in the same frame. Ending with release ends every child
 * with release; otherwise only the current one is ended. In both cases the cursor returns to -1.
 */
package net.prideno.sacrifices.game.mission.task;

import com.badlogic.gdx.utils.Array;

/**
 * MultiTask that executes its managed tasks in sequence and returns success when all succeeded.
 */
public class Sequence extends PooledTask implements MultiTask {

    protected final Array<Task> children;
    protected boolean running;
    protected Task current;
    protected int currentIndex;

    public Sequence() {
        children = new Array<>();
        current = null;
        currentIndex = -1;
        running = false;
    }

    @Override
    public void add(Task task) {
        children.add(task);
        // Adding to a running sequence that was empty starts the new child at once, because start
        // found nothing to run.
        if (running && children.size == 1) {
            currentIndex = 0;
            current = task;
            task.start();
        }
    }

    public Sequence then(Task task) {
        add(task);
        return this;
    }

    @Override
    public void remove(Task task) {
        if (running) {
            // The current child cannot be removed mid-run. Removing an earlier child shifts the
            // cursor back so it still points at the current task. Example: [A, B, C] with C at
            // index 2; removing A leaves C at index 1.
            if (task == current) throw new RuntimeException("Removing a single task from a running Sequence is forbidden");
            int index = children.indexOf(task, true);
            if (index >= 0 && index < currentIndex) currentIndex--;
        }
        children.removeValue(task, true);
    }

    @Override
    public Array<Task> getChildren() {
        return children;
    }

    @Override
    public boolean hasChildren() {
        return children.size > 0;
    }

    @Override
    public int childCount() {
        return children.size;
    }

    @Override
    public void start() {
        running = true;
        currentIndex = 0;
        if (children.size > 0) {
            current = children.get(currentIndex);
            current.start();
        }
    }

    @Override
    public TaskStatus update(float delta) {
        // No current child, as with an empty or unstarted sequence, counts as success.
        if (current == null) return TaskStatus.Success;
        TaskStatus childResult = current.update(delta);
        // Checked again because current may have been cleared during the child's update, for
        // example by end().
        if (current == null) return TaskStatus.Success;

        switch (childResult) {
            case Failure:
                return TaskStatus.Failure;
            case Success:
                currentIndex++;
                current.end(false);
                if (currentIndex >= children.size) {
                    return TaskStatus.Success;
                } else {
                    current = children.get(currentIndex);
                    current.start();
                    // Recursing with zero delta lets instantly succeeding children pass through in
                    // one frame; a Failure or Running status from the next child is returned
                    // directly.
                    return update(0f);
                }
            default:
                return TaskStatus.Running;
        }
    }

    @Override
    public void end(boolean release) {
        running = false;
        if (release) {
            final Array<Task> children = this.children;
            final int size = children.size;
            for (int i = 0; i < size; i++) {
                children.get(i).end(release);
            }
        } else if (current != null) {
            current.end(release);
        }
        current = null;
        currentIndex = -1;
        super.end(release);
    }

    @Override
    public void reset() {
        super.reset();
        children.clear();
        running = false;
        current = null;
        currentIndex = -1;
    }
}
