/*
 * Runs an animal's behaviour as a repeating task. Each time a task is built, the code looks for a
 * character entity within the range passed to findClosestEntityInRange2 (9). If none is found, the
 * animal loops a species-specific idle wander until one comes close; otherwise it plays a
 * species-specific flee sequence. Either path ends with a refresh, so the next task is decided
 * afresh from the new surroundings. If the assignee lacks an animal component, or the threat or
 * the animal lacks a steerable component, a one-second wait is returned instead. update always
 * reports Ongoing and canApply always returns false, so this mission never ends by itself and is
 * never chosen through canApply.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Predicate;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.animal.AnimalComponent;
import net.prideno.sacrifices.game.animal.AnimalType;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.MultiTask;
import net.prideno.sacrifices.game.mission.task.ParallelEndingPolicy;
import net.prideno.sacrifices.game.mission.task.Sequence;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.physics.LimitedSteerable;
import net.prideno.sacrifices.game.physics.PhysicsSystem;
import net.prideno.sacrifices.game.physics.SteerableComponent;
import net.prideno.sacrifices.game.rendering.SpriterComponent;
import net.prideno.sacrifices.utils.Pools2;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

public class BeAnAnimal extends TaskMission {

	public BeAnAnimal(){
		// Passes the largest int to the superclass, so whatever count that constructor parameter
		// bounds is effectively unlimited.
		super(Integer.MAX_VALUE);
	}
	
	@Override
	public boolean canApply(GameWorld gameWorld, Entity entity){
		// Returns false for every entity, so this mission is never picked up through canApply.
		return false;
	}

	@Override
	public float priority(GameWorld gameWorld, Entity entity){
		// Constant priority of 10 whatever the entity.
		return 10;
	}

	@Override
	protected Task createTask(final GameWorld gameWorld, final Entity assignee){
		AnimalComponent animalcomponent = ComponentMappers.Animal.get(assignee);

		Task task;

		// An entity without an AnimalComponent has no species to pick behaviour from, so it just
		// waits one second.
		if (animalcomponent == null) {
			SacrificesGame.logDebug("Invalid entity for " + this + ", waiting");
			task = Tasks.waitSome(gameWorld, assignee, this, 1);
		} else {
			final AnimalType animalType = animalcomponent.type;
			// The physics system is captured as final so that the anonymous predicate below can
			// query it each time it is evaluated.
			final PhysicsSystem physics = gameWorld.physics;

			// Check closest human
			Entity closestHuman = physics.findClosestEntityInRange2(assignee, 9, HumanPredicate);

			// With no character nearby, the idle loop runs inside Tasks.until (with 1 as its
			// second argument) while the predicate repeats the same range query; once a character
			// is found, the refresh rebuilds the task, which then takes the flee branch.
			if (closestHuman == null) {
				// No human close enough

				Sequence t = Tasks.sequence()
					// Wait until there is one close
					.then(Tasks.until(new Predicate<Void>() {
						@Override
						public boolean evaluate(Void ignored) {
							// Ignores its argument and repeats the exact range-9 query used to
							// choose the branch, so the idle loop stops under the same condition
							// that selects fleeing.
							return physics.findClosestEntityInRange2(assignee, 9, HumanPredicate) != null;
						}
					}, 1, idleTask(gameWorld, assignee, animalType)))
					.then(Tasks.refresh(gameWorld, BeAnAnimal.this, assignee));

				task = t;
			} else {
				// After the flee finishes, the refresh rebuilds the task; if a character is still
				// within range the animal flees again, otherwise it goes back to idling.
				Sequence t = Tasks.sequence()
					.then(fleeTask(gameWorld, assignee, animalType, closestHuman))
					.then(Tasks.refresh(gameWorld, this, assignee));

				task = t;
			}

			
		}

		return task;
	}

	/**
	 * Builds the flee sequence away from the given character; a threat without a steerable
	 * component yields a one-second wait.
	 */
	private Task fleeTask(GameWorld gameWorld, Entity assignee, AnimalType animalType, Entity closestHuman){
		Task task;
		
		SteerableComponent steerablecomponent = ComponentMappers.Steerable.get(closestHuman);		
		
		if (steerablecomponent == null) {
			SacrificesGame.logDebug("Invalid threat for " + this + ", waiting");
			task = Tasks.waitSome(gameWorld, assignee, this, 1);
		} else {

			// The flee target is the threat's evolving position from LimitedSteerable, not its
			// plain getPosition.
			Vector2 evolvingPosition = ((LimitedSteerable) steerablecomponent.steerable).getEvolvingPosition();

			Sequence sequence = Tasks.sequence();
			task = sequence;
			// Only Frog, Peacock and Rabbit add steps; any other AnimalType leaves the returned
			// sequence empty.
			switch(animalType){
				case Frog:
					// Go jump on spot
					sequence.add(Tasks.stance(assignee, Stances.frogGoJump()));
					// Jump + run
					sequence.add(Tasks.parallel()
						.and(Tasks.stance(assignee, Stances.frogJumpRun()))
						.and(Tasks.flee(gameWorld, assignee, evolvingPosition))
						.policy(ParallelEndingPolicy.FirstSuccess));
					// Back to idle
					sequence.add(Tasks.stance(assignee, Stances.idleFrog()));

					break;
				case Peacock:
				case Rabbit:
					// Run
					sequence.add(Tasks.stance(assignee, Stances.run()));
					// Flee for a few seconds before going back to idle the mission will give us
					sequence.add(Tasks.timed(Tasks.flee(gameWorld, assignee, evolvingPosition), 3));
					// Back to idle
					sequence.add(Tasks.stance(assignee, Stances.idleAnimal()));
					
					break;
			}
		}

		return task;
	}

	/**
	 * Builds a looping wander toward one target spot, with idle pauses around each move; an animal
	 * without a steerable component waits one second instead.
	 */
	private Task idleTask(GameWorld gameWorld, Entity assignee, AnimalType animalType){
		Task task;
		
		SteerableComponent steerablecomponent = ComponentMappers.Steerable.get(assignee);
		
		if (steerablecomponent == null) {
			SacrificesGame.logDebug("Invalid animal for " + this + ", waiting");
			task = Tasks.waitSome(gameWorld, assignee, this, 1);
		} else {
			Vector2 position = steerablecomponent.steerable.getPosition();
			PhysicsSystem physicsSystem = gameWorld.physics;

			// The spot lies toward the world rectangle's centre; setLength2(4) sets the squared
			// length to 4, so the offset is 2 units long. For example, an animal at (0,0) with
			// centre (10,0) gets the spot (2,0); if the animal already stands on the centre, the
			// zero vector stays zero and the spot is its own position.
			Vector2 spot = physicsSystem.getWorldRectangle()
				.getCenter(Pools2.vector2Pool.obtain())
				// Little journey is what we want
				.sub(position).setLength2(4)
				.add(position);

			// The loop repeats the same steps, and the spot is computed only once, when the task
			// is built.
			MultiTask wander = Tasks.loop();

			switch (animalType) {
				case Frog:
					// Idle sometimes first
					wander.add(Tasks.timedRandom(Tasks.stance(assignee, Stances.idleFrog()), 20));
					// Frogs move while playing the jump stance in parallel, whereas rabbits and
					// peacocks set a walk stance first and then move.
					wander.add(Tasks.parallel()
						.and(Tasks.stance(assignee, Stances.jumpFrog()))
						.and(Tasks.go(gameWorld, assignee, spot)));
					// and again
					wander.add(Tasks.timedRandom(Tasks.stance(assignee, Stances.idleFrog()), 20));
					break;
				case Rabbit:
					// Idle sometimes first
					wander.add(Tasks.timedRandom(Tasks.stance(assignee, Stances.idleAnimal()), 20));
					wander.add(Tasks.stance(assignee, Stances.walk(gameWorld)));
					wander.add(Tasks.go(gameWorld, assignee, spot));
					wander.add(Tasks.timedRandom(Tasks.stance(assignee, Stances.idleAnimal()), 20));
					break;
				case Peacock:
					// Idle sometimes first
					wander.add(Tasks.timedRandom(Tasks.stance(assignee, Stances.idleAnimal()), 20));
					wander.add(Tasks.stance(assignee, Stances.walk(gameWorld)));
					// Peacocks pass an extra argument of 3 to go, which the rabbit branch omits.
					wander.add(Tasks.go(gameWorld, assignee, spot, 3));
					wander.add(Tasks.timedRandom(Tasks.stance(assignee, Stances.idleAnimal()), 20));

					// And then peacocks might want to deploy their tail
					SpriterComponent spriterComponent = ComponentMappers.Spriter.get(assignee);
					if (spriterComponent != null) {
						SpriterPlayer player = spriterComponent.player;
						if (player == null) {
							// A spriter component whose player is not yet set gets one initialized
							// here, so the character-map checks below can run.
							player = gameWorld.spriter.initializeSpriterPlayer(assignee, spriterComponent);
						}
						if (player != null &&
							// Only for male peacocks, female ones don't deploy
							!player.hasCharacterMap("Female")) {
							// A player carrying the "Undeployed" map has its tail folded. The 20%
							// roll happens once, at build time, so the looping task either always
							// or never includes the deploy step until it is rebuilt.
							if (player.hasCharacterMap("Undeployed")) {

								if (MathUtils.randomBoolean(.2f)) {
									// Deploy the tail once in a while
									final SpriterPlayer player_ = player;
									wander.add(Tasks.parallel().and(Tasks.exec(new Runnable() {
										@Override
										public void run() {
											// Removing the map shows the deployed tail while the
											// deploy stance plays alongside.
											player_.removeCharacterMap("Undeployed");
										}
									}))
									.and(Tasks.stance(assignee, Stances.peacockDeploy())));
								}								
							} else {
								// Fold the tail by playing the deploy animation backwards
								final SpriterPlayer player_ = player;
								// The speed is set to -1 before the stance starts, so the deploy
								// animation runs in reverse while "Undeployed" is added back.
								wander.add(Tasks.parallel().and(Tasks.exec(new Runnable() {
									@Override
									public void run() {
										// Play backwards
										player_.speed = -1;
										player_.addCharacterMap("Undeployed");
									}
								}))
								.and(Tasks.stance(assignee, Stances.peacockDeploy())));
								// This step must follow the reversed stance; without it every
								// later animation of this player would keep playing backwards.
								wander.add(Tasks.exec(new Runnable() {
									@Override
									public void run() {
										// Back to go forward
										player_.speed = 1;
									}
								}));
							}
						}
					}					
					break;
			}

			// The pooled vector is returned to Pools2 only after all tasks using it have been
			// built.
			Pools2.vector2Pool.free(spot);

			task = wander;
		}

		return task;
	}

	@Override
	public MissionStatus update(GameWorld gameWorld, float delta){
		// The superclass status is ignored, so the mission stays Ongoing forever.
		super.update(gameWorld, delta);
		
		return MissionStatus.Ongoing;
	}

	@Override
	public String translationKey(){
		// No translation key is provided for this mission.
		return null;
	}

	/**
	 * Shared by every instance, this predicate accepts any entity in the Character family as a
	 * threat.
	 */
	private static final Predicate<Entity> HumanPredicate = new Predicate<Entity>() {
		@Override
		public final boolean evaluate(Entity entity) {
			return Families.Character.matches(entity);
		}
	};
}
