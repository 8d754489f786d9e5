/*
 * Walks a fixed group of villagers to near the temple and leaves them beseeching. Only villagers
 * in the given array may join. update keeps the mission Ongoing whatever the task status, so they
 * stay in the final stance.
 */
package net.prideno.sacrifices.game.ai.missions.tutorial;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.physics.SteerableComponent;
import net.prideno.sacrifices.utils.math.VectorMath;

public class RefugeesArrive extends TaskMission {

	/**
	 * Matched by identity in canApply; stored as passed, so the caller's later changes affect who
	 * can join.
	 */
	private final Array<Entity> villagers;

	public RefugeesArrive(Array<Entity> villagers) {
		super(Integer.MAX_VALUE);

		this.villagers = villagers;
	}

	@Override
	public float priority(GameWorld world, Entity villager) {
		return 40f;
	}

	@Override
	public boolean canApply(GameWorld world, Entity villager) {
		return villagers.contains(villager, true);
	}

	@Override
	protected Task createTask(GameWorld world, Entity villager) {
		SteerableComponent steerable = ComponentMappers.Steerable.get(villager);
		if (steerable == null) {
			SacrificesGame.logDebug("Invalid entity for "+this+", waiting");
			return Tasks.waitSome(world, villager, this, 1f);
		}

		Vector2 villagerPosition = steerable.steerable.getPosition();

		// Needs a temple entity with a steerable component; its position anchors the destination.
		Entity sacrifice = world.getFirstEntity(Families.Temple);
		Vector2 sacrificePosition = ComponentMappers.Steerable.get(sacrifice).steerable.getPosition();

		// Destination comes from pointTowards with distance 3, then jitters up to 2 units per axis
		// so that arrivals do not stack on one spot.
		final Vector2 dst = VectorMath.pointTowards(villagerPosition, sacrificePosition, 3f);

		return Tasks.sequence()
				// Walk
				.then(Tasks.stance(villager, Stances.walk(world)))
				// Approach the temple
				.then(Tasks.go(world, villager, dst.x + MathUtils.random(-2f, 2f), dst.y + MathUtils.random(-2f, 2f), 4f))
				// Waitful stance
				.then(Tasks.stance(villager, Stances.beseech()));
	}

	@Override
	public MissionStatus update(GameWorld world, float delta) {
		super.update(world, delta);

		return MissionStatus.Ongoing;
	}

	@Override
	public String translationKey() {
		return "neighbourarrive";
	}

}
