/*
 * Describes a game by name and description with its array of build definitions; the text form
 * prints each build through Arrays.toString but leaves out the description.
 */
package net.prideno.app.definitions;

import java.util.Arrays;

public final class Game {

	public String name;
	public ApplicationBuildDefinition[] builds;
	public String description;

	public Game() {
		super();
	}

	private Game(String name, ApplicationBuildDefinition[] builds, String description) {
		this();
		this.name = name;
		this.builds = builds;
		this.description = description;
	}

	@Override
	public final String toString() {
		return "Game [name=" + name + ", builds=" + Arrays.toString(builds) + "]";
	}
	
}
