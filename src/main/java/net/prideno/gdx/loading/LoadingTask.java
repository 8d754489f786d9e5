package net.prideno.gdx.loading;

/**
 * A piece of loading work that a loading screen advances frame by frame and describes to the player.
 */
public interface LoadingTask {

	/** Does the next step of the work. Returns true once all of it is done. */
	boolean update();

	String title();

	String subtitle();

	/** How much is done, from 0 to 1. */
	float progress();
}
