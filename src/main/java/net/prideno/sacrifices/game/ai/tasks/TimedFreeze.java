/*
 * Counts time from start, handing updates to Freeze until duration is reached, then succeeds.
 */
package net.prideno.sacrifices.game.ai.tasks;

import net.prideno.sacrifices.game.mission.task.TaskStatus;

/**
 * {@link Freeze} that ends with success once its duration has elapsed.
 */
public class TimedFreeze extends Freeze {

	private float duration;
	private float time;

	public TimedFreeze() {
		super();
	}

	public float getDuration() {
		return duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	@Override
	public void start() {
		time = 0f;
		super.start();
	}

	@Override
	public TaskStatus update(float delta) {
		time += delta;
		// Duration 1 with 0.6 steps: 0.6 defers to Freeze, 1.2 succeeds without it.
		return time < duration ? super.update(delta) : TaskStatus.Success;
	}

	@Override
	public void reset() {
		super.reset();
		duration = 0f;
		time = 0f;
	}
}
