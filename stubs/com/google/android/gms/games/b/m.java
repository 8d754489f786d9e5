// Stand-in for a Play Games app-content condition type (obfuscated name m; not on Maven Central).
package com.google.android.gms.games.b;

public interface m {

	/** The value frozen, as n. */
	Object a();
}
