package net.prideno.gdx.spriter.data;

/**
 * An element known by id and name, such as a tag or an event line.
 */
public class SpriterElement {

	public int id;
	public String name;
}
