/*
 * Sends a villager from the map edge toward the world centre through a sequence of panic, flight,
 * sulking and a demand. createTask builds the sequence once from the villager's position. update
 * exposes its completion through isAwaiting, while the mission itself always reports Ongoing.
 */
package net.prideno.sacrifices.game.ai.missions.tutorial;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.physics.SteerableComponent;
import net.prideno.sacrifices.utils.Pools2;

public class FleeFromBorder extends TaskMission {

	/**
	 * True once the whole sequence has finished; recomputed on every update.
	 */
	private boolean awaiting = false;

	public FleeFromBorder() {
		super(Integer.MAX_VALUE);
	}

	public boolean isAwaiting() {
		return awaiting;
	}

	@Override
	public float priority(GameWorld world, Entity villager) {
		return 40f;
	}

	@Override
	public boolean canApply(GameWorld world, Entity villager) {
		return true;
	}

	@Override
	protected Task createTask(GameWorld world, Entity villager) {
		SteerableComponent steerable = ComponentMappers.Steerable.get(villager);
		if (steerable == null) {
			SacrificesGame.logDebug("Invalid entity for "+this+", waiting");
			return Tasks.waitSome(world, villager, this, 1f);
		}

		Vector2 villagerPosition = steerable.steerable.getPosition();

		// setLength2 sets the squared length, so the step is 20 units toward the centre: a
		// villager at (0,0) with the centre at (100,0) heads to (20,0), then jitters up to 2 units
		// on each axis.
		Vector2 projection = Pools2.vector2Pool.obtain()
				.set(world.physics.getWorldCenter())
				.sub(villagerPosition)
				.setLength2(400f)
				.add(villagerPosition)
				.add(MathUtils.random(-2f, 2f), MathUtils.random(-2f, 2f));

		// Coordinates are copied before the pooled vector is freed and can be reused.
		float x = projection.x;
		float y = projection.y;

		Pools2.vector2Pool.free(projection);

		// One roll feeds both panic stances so they agree; it is true 70% of the time.
		boolean panic = MathUtils.randomBoolean(0.7f);

		return Tasks.sequence()
				// Panic
				.then(Tasks.stance(villager, Stances.goPanic(panic)))
				// Panic, part 2 (tied to goPanic stance)
				.then(Tasks.stance(villager, Stances.panic(panic)))
				// Flee
				.then(Tasks.go(world, villager, x, y, MathUtils.random(3f, 6f)))
				// Walk upset
				.then(Tasks.parallel()
						.and(Tasks.stance(villager, Stances.walkBadSad()))
						.and(Tasks.go(world, villager, x, y, MathUtils.random(1.2f, 3f)))
						)
				// Demand
				.then(Tasks.stance(villager, Stances.demand()));
	}

	@Override
	public MissionStatus update(GameWorld world, float delta) {

		awaiting = super.update(world, delta) == MissionStatus.Succeeded;
		return MissionStatus.Ongoing;
	}

	@Override
	public String translationKey() {
		return null;
	}

}
