// Stand-in for Play Games' service callbacks (obfuscated name k; not on Maven Central): how the
// games service m answers a call.
package com.google.android.gms.games.internal;

public interface k {

	/** The call succeeded with this result. */
	void deliver(com.google.android.gms.common.api.m result);

	/** The call failed with this status code (m's codes). */
	void fail(int statusCode);
}
