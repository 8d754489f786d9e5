/*
 * Holds two single-speaker scripts: one line, then a silent step, at 8-second intervals.
 */
package net.prideno.sacrifices.game.ai.mood;

public class FireExtinguishmentMood extends BasicGroupMood {

	public FireExtinguishmentMood() {
		super(8f, new String[][][] {
			{{"fire11", null}},
			{{"fire21", null}}
		});
	}

}
