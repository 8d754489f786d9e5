/*
 * Draws entities toward the touched pointer. Each update copies the touch state and pointer
 * position into fields that all assignees share. canApply offers the mission only while the screen
 * is touched, and priority falls off with squared distance to the pointer. The task loop faces the
 * pointer, walks to it, and then idles until the pointer moves away. The mission never reports
 * completion itself.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Predicate;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.input.InputSystem;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.physics.LimitedSteerable;
import net.prideno.sacrifices.game.physics.SteerableComponent;

/**
 * Following the blessed pointer...
 *
 */
public class FollowTheLight extends TaskMission {
	
	/**
	 * Written by update and read by canApply, priority and the task predicate; pointer keeps its
	 * last value after release.
	 */
	protected boolean active = false;
	protected final Vector2 pointer = new Vector2();
	private final float range2;
	
	public FollowTheLight(float range) {
		super(Integer.MAX_VALUE);
		this.range2 = range * range;
	}
	
	@Override
	public float priority(GameWorld game, Entity entity) {
		SteerableComponent steerable = ComponentMappers.Steerable.get(entity);
		if (steerable == null) {
			return -15f;
		}
		
		float distance2 = pointer.dst2(steerable.steerable.getPosition());
		// At distance 0 this gives 11 - 2 = 9, at the range edge (ratio 1) it gives 1 - 2 = -1,
		// and it stays positive only while distance2/range2 < 0.45.
		return 11f / (1f + 10f * (distance2 / range2)) - 2f;
	}

	@Override
	public boolean canApply(GameWorld game, Entity entity) {
		return active;
	}
	
	@Override
	public void enter(GameWorld game, Entity entity) {
		super.enter(game, entity);
		// Each entry adds 0.05 devotion to the entity.
		game.devotion.addDevotion(entity, .05f);
	}
	
	@Override
	public Task createTask(GameWorld game, Entity entity) {
		final SteerableComponent steerable = ComponentMappers.Steerable.get(entity);
		if (steerable == null) {
			SacrificesGame.logError("Invalid entity for " + this + ", waiting");
			return Tasks.waitSome(game, entity, this, 1f);
		}
		
		// The cast requires the steerable to be a LimitedSteerable; the predicate reads this
		// position object on every evaluation.
		final Vector2 position = ((LimitedSteerable)steerable.steerable).getEvolvingPosition();
		
		Predicate<Void> reached = new Predicate<Void>() {

			@Override
			public boolean evaluate(Void ignored) {
				// True once the entity is more than 2 units (4 squared) from the pointer; that
				// ends the idle stance and the loop starts over by facing and walking to the
				// pointer.
				return position.dst2(pointer) > 4f;
			}

		};
		
		// Each pass faces the pointer, plays a surprised and then a walk stance, goes to within 1
		// unit, turns amazed, and idles until the pointer moves away.
		return Tasks.loop().then(Tasks.face(entity, pointer))
				.then(Tasks.forceStance(entity, Stances.surprised()))
				.then(Tasks.stance(entity, Stances.walk(game)))
				.then(Tasks.go(game, entity, pointer, 1f))
				.then(Tasks.stance(entity, Stances.amazed()))
				.then(Tasks.until(reached, Tasks.stance(entity, Stances.idleEnthusiast())));
	}
	
	@Override
	public MissionStatus update(GameWorld game, float ms) {
		InputSystem input = game.input;
		active = input.isTouched();
		if (active) {
			pointer.set(input.getPointerVector());
		}
		
		// The task's status is ignored and the mission always reports Ongoing.
		super.update(game, ms);
		
		return MissionStatus.Ongoing;
	}

	@Override
	public String translationKey() {
		return "followthelight";
	}
	
}
