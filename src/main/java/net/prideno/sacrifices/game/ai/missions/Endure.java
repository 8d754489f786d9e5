/*
 * Makes one specific target entity play a given animation at very high priority. It forces the
 * target stance, then runs an optional callback, then unless definitive holds an idle stance for
 * 0.8 seconds.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.Sequence;
import net.prideno.sacrifices.game.mission.task.Task;

public class Endure extends TaskMission {

	private final Entity target;
	private final String animation;
	private final Runnable animationEndRunnable;
	private final boolean definitive;

	public Endure(Entity target, String animation) {
		this(target, animation, null, false);
	}

	public Endure(Entity target, String animation, Runnable animationEndRunnable) {
		this(target, animation, animationEndRunnable, false);
	}

	/**
	 * When definitive, the idle step is left out, so the sequence ends on the forced stance or the
	 * callback.
	 */
	public Endure(Entity target, String animation, Runnable animationEndRunnable, boolean definitive) {
		super(1);
		this.target = target;
		this.animation = animation;
		this.animationEndRunnable = animationEndRunnable;
		this.definitive = definitive;
	}

	@Override
	public boolean canApply(GameWorld game, Entity assignee) {
		return assignee == target;
	}

	@Override
	public float priority(GameWorld game, Entity assignee) {
		return 50000.0f;
	}

	@Override
	protected Task createTask(GameWorld game, Entity assignee) {
		// The callback is added after the forced stance, so it runs only once that stance step
		// ends.
		Sequence t = Tasks.sequence().then(Tasks.forceStance(assignee, Stances.target(animation)));
		if (animationEndRunnable != null) {
			t.add(Tasks.exec(animationEndRunnable));
		}
		if (!definitive) {
			t.add(Tasks.timed(Tasks.stance(assignee, Stances.idle()), 0.8f));
		}
		return t;
	}

	@Override
	public MissionStatus update(GameWorld game, float delta) {
		// Only the target can apply, so an empty assignee list means the target is not taking part
		// and the mission fails.
		if (assignees.size == 0) {
			return MissionStatus.Failed;
		}
		return super.update(game, delta);
	}

	@Override
	public String toString() {
		return super.toString() + " (" + animation + ")";
	}

	@Override
	public String translationKey() {
		return "endure";
	}
}
