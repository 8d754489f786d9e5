package net.prideno.sacrifices.game.mission.task;

import com.badlogic.gdx.utils.Array;

/**
 * A {@link Task} that manages child tasks.
 */
public interface MultiTask extends Task {

	void add(Task task);

	void remove(Task task);

	Array<Task> getChildren();

	boolean hasChildren();

	int childCount();
}
