/*
 * Makes an entity run from a source entity once it comes within a set radius of it. priority
 * scores the mission very high inside the radius. createTask plays two panic stances and then
 * flees from the source's position at that moment. update ends the mission as soon as the source
 * loses its steerable component. Subclasses reuse sourceEntity and getSourcePosition and add their
 * own stop checks before this update.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.physics.SteerableComponent;

public class FleeFromDanger extends TaskMission {

	/**
	 * Stored squared so priority can compare it with dst2 without a square root; a radius of 5
	 * stores 25.
	 */
	private final float radius2;
	protected final Entity sourceEntity;
	
	public FleeFromDanger(Entity sourceEntity, float radius) {
		super(Integer.MAX_VALUE);
		radius2 = radius * radius;
		this.sourceEntity = sourceEntity;
	}

	@Override
	public boolean canApply(GameWorld game, Entity entity) {
		// Anyone can flee
		return true;
	}

	@Override
	public float priority(GameWorld game, Entity entity) {
		SteerableComponent steerable = ComponentMappers.Steerable.get(entity);
		// With no steerable there is no position to measure, so a negative score keeps the mission
		// under any positive one.
		if (steerable == null) {
			return -15f;
		}
		
		Vector2 sourcePosition = getSourcePosition(game);
		// A source without a steerable has no position to flee from.
		if (sourcePosition == null) {
			return -16f;
		}

		// With radius 5 (radius2 25), an entity 4 units away gives 16 < 25 and scores 15000, while
		// one 6 units away gives 36 and scores -1.
		float distance2 = steerable.steerable.getPosition().dst2(sourcePosition);
		// Should always take precedence
		return distance2 < radius2 ? 15000f : -1f;
	}

	@Override
	public void enter(GameWorld game, Entity entity) {
		super.enter(game, entity);
	}

	@Override
	public void exit(GameWorld game, Entity entity, boolean completed) {
		super.exit(game, entity, completed);
	}

	@Override
	protected Task createTask(GameWorld game, Entity entity) {
		Vector2 sourcePosition = getSourcePosition(game);
		if (sourcePosition == null) {
			// With nothing to flee from, the entity gets a wait task instead of a flee sequence.
			return Tasks.waitSome(game, entity, this, 1f);
		}

		// A single coin flip picks the variant for both panic stances, so they match.
		boolean female = MathUtils.randomBoolean();

		// The forced goPanic stance plays first, then panic, then flee; the flee target is the
		// source position read at task creation, not tracked afterwards.
		return Tasks.sequence()
				.then(Tasks.forceStance(entity, Stances.goPanic(female)))
				.then(Tasks.stance(entity, Stances.panic(female)))
				.then(Tasks.flee(game, entity, sourcePosition));
	}

	protected Vector2 getSourcePosition(GameWorld game) {
		SteerableComponent sourceSteerable = ComponentMappers.Steerable.get(sourceEntity);
		// Returns null when the source has no steerable, and every caller checks for that.
		return sourceSteerable == null ? null : game.physics.getEvolvingPosition(sourceSteerable);
	}

	@Override
	public MissionStatus update(GameWorld game, float ms) {
		// A source that no longer has a steerable ends the mission as Succeeded before the task is
		// run.
		if (!ComponentMappers.Steerable.has(sourceEntity)) {
			return MissionStatus.Succeeded;
		}

		return super.update(game, ms);
	}

	@Override
	public String translationKey() {
		return "fleefromdanger";
	}

}
