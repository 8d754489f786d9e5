package net.prideno.condor.model;

/**
 * How a weapon hits, named in the hit animations.
 */
public enum WeaponType {
	Thrust("Thrust"), Slash("Slash");

	public final String spriter;

	WeaponType(String spriter) {
		this.spriter = spriter;
	}
}
