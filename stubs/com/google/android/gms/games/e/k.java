// Stand-in for Play Services' quest listener (obfuscated name k; not on Maven Central).
package com.google.android.gms.games.e;

public interface k {

	/** A quest of this player changed state. */
	void a(f quest);
}
