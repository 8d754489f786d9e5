/*
 * Starts, updates and ends all its children together and folds their per-update statuses into one
 * through the selected ending policy. Children added or removed while running are started or ended
 * on the spot, so they match the group's state. Each update reuses a status array sized to the
 * child count. A pooled reset restores the AllEndedSame policy and empties the child list.
 */
package net.prideno.sacrifices.game.mission.task;

import com.badlogic.gdx.utils.Array;

/**
 * MultiTask that executes its managed tasks in parallel and combines their statuses
 * according to its {@link ParallelEndingPolicy}.
 */
public class Parallel extends PooledTask implements MultiTask {

    private final Array<Task> children;
    private boolean running;
    /**
     * Scratch array reused across updates and reallocated only when the child count changes.
     */
    private TaskStatus[] tmpStatus;
    private ParallelEndingPolicy policy;

    public Parallel() {
        children = new Array<>();
        running = false;
        policy = ParallelEndingPolicy.AllEndedSame;
        tmpStatus = null;
    }

    public ParallelEndingPolicy getPolicy() {
        return policy;
    }

    public void setPolicy(ParallelEndingPolicy policy) {
        this.policy = policy;
    }

    public Parallel policy(ParallelEndingPolicy policy) {
        setPolicy(policy);
        return this;
    }

    @Override
    public void add(Task task) {
        children.add(task);
        // A child added mid-run is started immediately; one added before start waits for start.
        if (running) {
            task.start();
        }
    }

    public Parallel and(Task task) {
        add(task);
        return this;
    }

    @Override
    public void remove(Task task) {
        if (running) {
            // A child removed mid-run is ended without release, so this call does not return it to
            // its pool.
            task.end(false);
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
        final Array<Task> children = this.children;
        final int size = children.size;
        for (int i = 0; i < size; i++) {
            children.get(i).start();
        }
    }

    @Override
    public TaskStatus update(float delta) {
        // Before start or after end, update reports success without touching the children.
        if (!running) return TaskStatus.Success;

        final Array<Task> children = this.children;
        final int size = children.size;

        // Check tmp array dimensions
        TaskStatus[] tmpStatus = this.tmpStatus;
        if (tmpStatus == null || tmpStatus.length != size) {
            tmpStatus = this.tmpStatus = new TaskStatus[size];
        }

        // Children are updated even after they have returned Success or Failure, so the policy
        // sees each child's latest status.
        for (int i = size - 1; i >= 0; i--) {
            tmpStatus[i] = children.get(i).update(delta);
        }

        return policy.result(tmpStatus);
    }

    @Override
    public void end(boolean release) {
        running = false;
        final Array<Task> children = this.children;
        final int size = children.size;
        for (int i = 0; i < size; i++) {
            children.get(i).end(release);
        }
        // Children are ended with the same release flag first, then super frees this task when
        // release is true.
        super.end(release);
    }

    @Override
    public void reset() {
        policy = ParallelEndingPolicy.AllEndedSame;
        running = false;
        children.clear();
        super.reset();
    }
}
