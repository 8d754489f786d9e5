/*
 * Hands an object back to its pool: update succeeds immediately, and end frees stuff into
 * stuffPool before the base end runs, whether or not the task succeeded.
 */
package net.prideno.sacrifices.game.ai.tasks;

import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.mission.task.PooledTask;
import net.prideno.sacrifices.game.mission.task.TaskStatus;

public class FreeStuff extends PooledTask {

	/**
	 * The raw type lets free accept the Object-typed stuff.
	 */
	private Pool stuffPool;
	private Object stuff;

	public Pool<?> getStuffPool() {
		return stuffPool;
	}

	public void setStuffPool(Pool<?> stuffPool) {
		this.stuffPool = stuffPool;
	}

	public Object getStuff() {
		return stuff;
	}

	public void setStuff(Object stuff) {
		this.stuff = stuff;
	}

	@Override
	public TaskStatus update(float delta) {
		return TaskStatus.Success;
	}

	@Override
	public void end(boolean success) {
		// Discard current stuff
		stuffPool.free(stuff);

		super.end(success);
	}

	@Override
	public void reset() {
		super.reset();
		stuffPool = null;
		stuff = null;
	}
}
