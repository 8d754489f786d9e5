/*
 * Short reaction an animal plays after being touched. canApply is always false, so the mission
 * runs only when it is handed out directly. A frog takes a jump stance, jumps away from the
 * pointer and goes idle. A peacock or rabbit flees the pointer for 3 time units and then goes
 * idle. Any other type does nothing. Each sequence ends by resetting the touch flags and giving
 * the entity game.animal.mission.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.animal.AnimalComponent;
import net.prideno.sacrifices.game.animal.AnimalType;
import net.prideno.sacrifices.game.input.TouchComponent;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.MultiTask;
import net.prideno.sacrifices.game.mission.task.Parallel;
import net.prideno.sacrifices.game.mission.task.ParallelEndingPolicy;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.physics.SteerableComponent;

public class BeATouchedAnimal extends TaskMission {

	public BeATouchedAnimal() {
		super(Integer.MAX_VALUE);
	}

	@Override
	public boolean canApply(GameWorld game, Entity e) {
		// Only assigned with Give mission
		return false;
	}

	@Override
	public float priority(GameWorld game, Entity e) {
		return 10000f;
	}

	@Override
	protected Task createTask(final GameWorld game, final Entity entity) {
		final AnimalComponent ac = ComponentMappers.Animal.get(entity);
		// For an entity without an animal component, only a waiting task is returned. The final
		// reset step is never added, so the entity keeps this mission.
		if (ac == null) {
			SacrificesGame.logError("Invalid entity for " + this + ", waiting");
			return Tasks.waitSome(game, entity, this, 1);
		}

		final AnimalType type = ac.type;
		final MultiTask sequence = Tasks.sequence();

		switch (type) {
		case Frog:

			SteerableComponent sc = ComponentMappers.Steerable.get(entity);
			if (sc == null) {
				SacrificesGame.logError("Invalid entity for " + this);
				// With no steerable component the frog steps are skipped, but the reset step below
				// is still appended.
				break;
			}

			final Vector2 entityPosition = sc.steerable.getPosition();
			// The pointer-to-entity offset is reversed, made 16 times longer and added to the
			// entity's position. With the entity at (2,2) and the pointer at (3,2): (1,0) becomes
			// (-16,0), so the target is (-14,2), away from the pointer. new Vector2 copies the
			// pointer vector, so it is not changed.
			final Vector2 jumpVector = new Vector2(game.input.getPointerVector()).sub(entityPosition).scl(-16)
					.add(entityPosition);

			// The jump stance and the move run side by side under the FirstSuccess policy.
			Parallel direction = Tasks.parallel()
					.and(Tasks.stance(entity, Stances.frogJumpRun()))
					.and(Tasks.go(game, entity, jumpVector))
					.policy(ParallelEndingPolicy.FirstSuccess);
			
			sequence.add(Tasks.stance(entity, Stances.frogGoJump()));
			sequence.add(direction);
			sequence.add(Tasks.stance(entity, Stances.idleFrog()));
			break;

		case Peacock:
		case Rabbit:

			// Run run run
			sequence.add(Tasks.stance(entity, Stances.run()));
			sequence.add(Tasks.timed(Tasks.flee(game, entity, game.input.getPointerVector()), 3));
			sequence.add(Tasks.stance(entity, Stances.idleAnimal()));
			break;

		default:// Nothing
			break;
		}

		// This step is appended for every animal type, including the do-nothing default. It lets
		// the entity be touched again and then gives it the animal mission from game.animal.
		sequence.add(Tasks.exec(new Runnable() {
			@Override
			public void run() {
				TouchComponent tc = ComponentMappers.Touch.get(entity);
				if (tc != null) {
					tc.touched = false;
					tc.touchable = true;
				}
				game.mission.giveMission(entity, game.animal.mission);
			}
		}));

		return sequence;
	}

	@Override
	public String translationKey() {
		return null;
	}
}
