/*
 * Mission for one kidnapped entity while a kidnapper takes it away. The child takes the caught
 * stance and is then attached to the kidnapper. Two public flags set from outside decide the end:
 * escape finishes with Succeeded; disappear kills both entities, marks them for removal and
 * reports Failed. With neither flag set, the task keeps running.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.health.DeathCause;
import net.prideno.sacrifices.game.health.DeathSystem;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.rendering.HighlightSystem;

public class BeAKidnappedChild extends TaskMission {

	/**
	 * escape is checked before disappear in update, so if both are set the child counts as saved.
	 */
	public boolean disappear;
	public boolean escape;
	private final Entity kidnapper;
	private final Entity kidnapped;
	
	public BeAKidnappedChild(Entity kidnapper, Entity kidnapped) {
		super(1);
		this.kidnapper = kidnapper;
		this.kidnapped = kidnapped;
	}

	@Override
	public boolean canApply(GameWorld game, Entity e) {
		// Only the exact entity given at construction qualifies.
		return e == kidnapped;
	}

	@Override
	public float priority(GameWorld game, Entity e) {
		return 80000;
	}
	
	@Override
	public void enter(GameWorld game, Entity e) {
		HighlightSystem highlight = game.highlight;
		// If the highlight was on the child, it moves to the kidnapper, which the child is about
		// to be attached to.
		if (highlight.getHighlighted() == kidnapped) {
			highlight.setHighlighted(kidnapper);
		}
		super.enter(game, e);
	}

	@Override
	protected Task createTask(GameWorld game, final Entity e) {
		return Tasks.sequence()
			// Be caught
			.then(Tasks.stance(e, Stances.childGetCaught()))
			// Go with the kidnapper
			.then(Tasks.attach(e, kidnapper, 0f, 0f));
	}

	@Override
	public MissionStatus update(final GameWorld game, float dt) {
		final MissionStatus ret;
		
		if (escape) {
			// Disappear, someone else saved us!
			ret = MissionStatus.Succeeded;
		}
		else if (!disappear) {
			super.update(game, dt);
			ret = MissionStatus.Ongoing;
		}
		else {
			// Disappear
			DeathSystem death = game.death;
			// Little one first!
			death.kill(kidnapped, DeathCause.Kidnapping, false);
			death.markForRemoval(kidnapped);
			// The kidnapper dies with a null cause. The child's death is recorded as Kidnapping.
			death.kill(kidnapper, null, false);
			death.markForRemoval(kidnapper);
			
			// Failed is returned only after removal has been requested for both entities.
			ret = MissionStatus.Failed;
		}
		return ret;
	}
	
	@Override
	public String translationKey() {
		return "beakidnappedchild";
	}
}
