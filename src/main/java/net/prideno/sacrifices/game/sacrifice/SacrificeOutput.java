package net.prideno.sacrifices.game.sacrifice;

/**
 * Sums up outcome of a sacrifice ceremony
 */
public class SacrificeOutput {
	/**
	 * computeOutput reuses one instance, so copy these values before calling it again.
	 */
	public int faith, blood, chest;
}
