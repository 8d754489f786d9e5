// Stand-in for Play Services' turn-based match listener (obfuscated name b; not on Maven Central).
package com.google.android.gms.games.multiplayer.a;

public interface b {

	/** Another participant changed a match this player is in. */
	void a(c match);
}
