package net.prideno.sacrifices.game;

/** Type of background tiles which can be displayed on the ground */
public enum GroundType {

	Dirt(0),
	Grass(1),
	HeavyGrass(2),
	Pavement(3),
	BoneyGround(4);

	/**
	 * Cached because values() returns a new array on each call.
	 */
	public final static GroundType[] All = values();
	public final static int Count = All.length;
	
	/**
	 * Set to match declaration order, so it equals ordinal() for every constant.
	 */
	public final int index;

	private GroundType(int val) {
		index = val;
	}

}
