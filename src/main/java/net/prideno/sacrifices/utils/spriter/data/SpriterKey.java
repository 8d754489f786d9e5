package net.prideno.sacrifices.utils.spriter.data;

/**
 * A key of a line: its id (its index in the line), its time in milliseconds and the curve that
 * leads to the next key.
 */
public class SpriterKey {
	public int id;
	public float time;
	public SpriterCurveType curveType = SpriterCurveType.Linear;
	public float c1, c2, c3, c4;
}
