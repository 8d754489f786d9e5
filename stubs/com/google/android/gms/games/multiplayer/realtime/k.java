// Stand-in for Play Services' room update listener (obfuscated name k; not on Maven Central).
package com.google.android.gms.games.multiplayer.realtime;

public interface k {

	/** A room this listener watches changed: it was created, joined or left. */
	void a(int statusCode, d room);
}
