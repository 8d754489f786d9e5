package net.prideno.sacrifices.services;

/**
 * Shows the player a short message (a teaser) at a later time, while the game may not run.
 */
public interface TeaserService {

	/**
	 * @param time When to show it, in epoch milliseconds.
	 */
	void schedule(long time, String text);
}
