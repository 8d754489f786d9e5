package net.prideno.sacrifices.game.mission.task;

/**
 * A unit of behaviour: {@link #start() started} once, {@link #update(float) updated} until it stops
 * running, then {@link #end(boolean) ended}. Ending with release gives the task back to its pool.
 */
public interface Task {

	void start();

	TaskStatus update(float delta);

	void end(boolean release);
}
