// Stand-in for Play Services' PlayerStats (obfuscated name i.a; not on Maven Central).
package com.google.android.gms.games.i;

public final class a_2 {

	private final int numberOfSessions;

	public a_2(int numberOfSessions) {
		this.numberOfSessions = numberOfSessions;
	}

	/** How often the player connected to this game on this machine. */
	public int getNumberOfSessions() {
		return numberOfSessions;
	}
}
