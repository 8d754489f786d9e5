// Stand-in for Play Services' request listener (obfuscated name i; not on Maven Central).
package com.google.android.gms.games.f;

public interface i {

	/** A request reached this player. */
	void a(a_2 request);
}
