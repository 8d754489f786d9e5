package net.prideno.gdx.spriter.data;

/**
 * A variable an entity declares.
 */
public class SpriterVarDef extends SpriterElement {

	public String type;
	public String defaultValue;
}
