package net.prideno.condor.model;

import net.prideno.condor.assets.Labeled;

/**
 * A stunt the player can do while falling, with the animation that shows it. Its label names its
 * text in the translations ("condor.stunt." + label).
 */
public enum Stunt implements Labeled {
	Somersault("Stunt_Somersault"), Twist("Stunt_Twist"), Dive("Stunt_Dive");

	public static final Stunt[] Values = values();

	public final String spriter;

	Stunt(String spriter) {
		this.spriter = spriter;
	}

	@Override
	public String label() {
		return name().toLowerCase();
	}
}
