// Stand-in for Play Services' ListenerHolder (obfuscated name aa; not on Maven Central).
package com.google.android.gms.internal;

/**
 * A listener registered through the api client; ListenerHolder is the same type under its
 * readable name.
 */
public class aa<L> {

	private final L listener;

	public aa(L listener) {
		this.listener = listener;
	}

	public final L a() {
		return listener;
	}
}
