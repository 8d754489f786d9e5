package net.prideno.sacrifices.game.mission.stance;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.utils.PoolableBase;

/**
 * A stance describes the way a character "acts" somehow, in the longer term.
 * For instance: moving in a direction, standing still, taking cover, just sitting...
 * <p>
 * The goal is not to describe an exact movement but a type of behavior that can be partly
 * described by external or internal (to the character) parameters and that will eventually
 * end (although an end is not mandatory).
 * <p>
 * A stance in purposefully stateful and all stances must obey to a methods pattern :
 * it must be {@link #enter(Entity) entered} (exactly once), then {@link #update(float)}d iteratively,
 * then {@link #exit() exited} (exactly once). Although this pattern is not mandatory (except
 * for uniqueness of operations), it should be followed to prevent any unwanted behavior.
 * As such, checking at the beginning and the end of enter(Entity) and exit() methods is
 * mandatory <u>if</u> inheriting from this class, outside tests on those concerns are
 * not recommended.
 */
public abstract class Stance extends PoolableBase {

	/**
	 * Guards for tryEnter and tryExit. reset clears them so a pooled stance can be entered and
	 * exited again.
	 */
	private boolean entered = false;
	private boolean exited = false;

	/**
	 * Method called when stance is just entered.
	 * <p>
	 * <b>Should not be called in another context than upper-call of {@link #tryEnter(Entity)}.
	 * Inheriting class should not care about if it has been called already.</b>
	 * @param entity entity linked to the stance.
	 */
	public abstract void enter(Entity entity);

	/**
	 * Method called every game's frames while this stance is enacted.
	 * By returning true at some point, outer logic will know that it is over.
	 * @param deltaTime time between this call and last call of update(float)
	 * @return true if stance is finished, false otherwise
	 */
	public abstract boolean update(float deltaTime);

	/**
	 * Method called when this stance is just left.
	 * By coming here, outer logic considers the stance its over, because of non-OK
	 * result of an update(float) call or because a new stance has been chosen.
	 * <p>
	 * <b>Should not be called in another context than upper-call of {@link #tryExit()}.
	 * Inheriting class should not care about if it has been called already.</b>
	 */
	public abstract void exit();

	/**
	 * Method to use to enter stance.
	 * Prevents stance to be double-entered (i.e.: calling {@link #enter(Entity)} several times).
	 * <p>
	 * <b>Do not override ! Use should prefer over {@link #enter(Entity)}</b>
	 * @param entity entity linked to the stance.
	 */
	public final void tryEnter(Entity entity) {
		if (!entered) {
			// The flag is set before calling enter, so a nested tryEnter from inside enter is
			// ignored.
			entered = true;
			enter(entity);
		}
	}

	/**
	 * Method to use to quit stance.
	 * Prevents stance to be double-left (i.e.: calling {@link #exit()} several times).
	 * <p>
	 * <b>Do not override ! Use should prefer over {@link #exit()}</b>
	 */
	public final void tryExit() {
		if (!exited) {
			// The flag is set before calling exit, so a nested tryExit from inside exit is
			// ignored.
			exited = true;
			exit();
		}
	}

	@Override
	public void reset() {
		entered = false;
		exited = false;

		super.reset();
	}

}
