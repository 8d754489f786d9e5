// Stand-in for Play Services' Preconditions (obfuscated name d; not on Maven Central).
package com.google.android.gms.common.internal;

public final class d {

	private d() {
	}

	/** Throws IllegalStateException with the message when the state does not hold. */
	public static void a(boolean state, Object message) {
		if (!state) {
			throw new IllegalStateException(String.valueOf(message));
		}
	}
}
