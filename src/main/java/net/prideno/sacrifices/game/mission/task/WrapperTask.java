package net.prideno.sacrifices.game.mission.task;

/**
 * A {@link Task} that wraps a single other task.
 */
public interface WrapperTask extends Task {

	Task getWrapped();

	void setWrapped(Task task);
}
