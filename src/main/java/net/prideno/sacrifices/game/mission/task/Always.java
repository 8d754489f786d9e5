package net.prideno.sacrifices.game.mission.task;

/**
 * {@link WrapperTask} that answers the same status whatever its wrapped task does. The wrapped task is
 * updated while it runs and ended once, when it first stops running.
 */
public class Always extends PooledTask implements WrapperTask {

	private Task task;
	private TaskStatus status;
	private boolean ended;

	public Always() {
		status = TaskStatus.Running;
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

	public TaskStatus getStatus() {
		return status;
	}

	public void setStatus(TaskStatus status) {
		this.status = status;
	}

	@Override
	public void start() {
		ended = false;
		task.start();
	}

	@Override
	public TaskStatus update(float delta) {
		if (!ended && task.update(delta) != TaskStatus.Running) {
			task.end(false);
			ended = true;
		}
		return status;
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
		status = TaskStatus.Running;
		ended = false;
	}
}
