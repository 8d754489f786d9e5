/*
 * Runs loading tasks one after another, forwarding title, subtitle and progress to the current
 * task.
 */
package net.prideno.sacrifices.utils.loading;

import com.badlogic.gdx.utils.GdxRuntimeException;

import net.prideno.gdx.loading.LoadingTask;

public final class SequenceTask implements LoadingTask {

	private int index = 0;

	private final LoadingTask[] tasks;
	private final int taskCount;

	public SequenceTask(LoadingTask... tasks) {

		if (tasks.length == 0) {
			throw new GdxRuntimeException("Cannot create a sequence task with no subtasks");
		}

		this.tasks = tasks;
		this.taskCount = tasks.length;
	}

	@Override
	public final float progress() {
		// Finished tasks count as whole units: with 3 tasks, index 1 and current progress 0.5,
		// this gives 1.5 / 3 = 0.5.
		return (index + tasks[index].progress()) / taskCount;
	}

	@Override
	public final String title() {
		return tasks[index].title();
	}

	@Override
	public final String subtitle() {
		return tasks[index].subtitle();
	}

	@Override
	public final boolean update() {
		if (tasks[index].update()) {
			// On the last task the index stays put, so later calls query that task again.
			if (index >= taskCount - 1) {
				return true;
			} else index++;
		}
		return false;
	}
}
