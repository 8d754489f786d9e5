package net.prideno.sacrifices.game.mission.task;

/**
 * {@link Sequence} that starts over from its first child once the last one succeeded. It only ends
 * on a child's failure (or when ended from outside).
 */
public class Loop extends Sequence {

	public Loop() {
		super();
	}

	@Override
	public TaskStatus update(float delta) {
		TaskStatus status = super.update(delta);
		if (status == TaskStatus.Success && running && children.size > 0) {
			// The last child was ended by Sequence.update: restart at the first one. The next
			// pass runs on the next frame, so a loop of instant children cannot spin here.
			currentIndex = 0;
			current = children.get(0);
			current.start();
			return TaskStatus.Running;
		}
		return status;
	}
}
