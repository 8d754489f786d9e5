/*
 * Gathers up to 25 non-child spectators around an altar during a sacrifice. createTask sends each
 * member at a slow run to a jittered spot near one of two public positions on the altar building,
 * turns it toward that position's z and holds the crowd stance. The mission does not finish on its
 * own. update returns Succeeded only after the Sacrifice mission sets ended, and that mission also
 * reads assignees to hand out devotion.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.construction.BuildingComponent;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.stance.StanceBuilder;
import net.prideno.sacrifices.game.mission.task.Task;

public class SacrificeCrowd extends TaskMission {
	
	final private Entity altar;
	
	boolean started = false, ended = false;

	public SacrificeCrowd(Entity altar) {
		super(25);
		
		this.altar = altar;
	}

	@Override
	public boolean canApply(GameWorld world, Entity candidate) {
		// No children in the crowd
		return !Families.Child.matches(candidate);
	}

	@Override
	public float priority(GameWorld world, Entity toAssign) {
		// Just a little more important than nothing :P
		return 800;
	}

	@Override
	protected Task createTask(GameWorld world, Entity entity) {
		Task task;
		BuildingComponent details = ComponentMappers.Building.get(altar);
		if (details == null) {
			SacrificesGame.logError("No building found for "+this+", waiting");
			task = Tasks.waitSome(world, entity, this, 1f);
		}
		else {
			// Either Public_loc6 or Public_loc7 is chosen, with equal odds for each member.
			Vector3 workLoc = details.positioning.get(MathUtils.randomBoolean() ? "Public_loc6" : "Public_loc7");
			if (workLoc == null) {
				SacrificesGame.logError("No workplace point found for "+this+", waiting");
				task = Tasks.waitSome(world, entity, this, 1f);
			}
			else {
				// Each member aims within ±0.5 of the point on both axes and accepts arrival
				// within a random 0.3 to 1.4, so the crowd spreads out instead of stacking on one
				// spot.
				task = Tasks.sequence()
						.then(Tasks.stance(entity, Stances.runSlow()))
						.then(Tasks.go(world, entity, workLoc.x + MathUtils.random(-.5f, .5f), workLoc.y + MathUtils.random(-.5f, .5f), MathUtils.random(.3f, 1.4f)))
						.then(Tasks.face(entity, workLoc.z))
						.then(Tasks.success(Tasks.stance(entity, stance())))
						;
			}
		}
		
		return task;
	}

	@Override
	public MissionStatus update(GameWorld world, float delta) {
		if (!started)
		{
			started = true;
		}
		// The status from TaskMission is discarded; only ended decides the result.
		super.update(world, delta);
		return ended ? MissionStatus.Succeeded : MissionStatus.Ongoing;
	}
	
	public StanceBuilder stance()
	{
		return Stances.sacrificeCrowd();
	}

	@Override
	public String translationKey() {
		return "sacrificecrowd";
	}
}
