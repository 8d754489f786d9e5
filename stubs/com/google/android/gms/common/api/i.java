// Stand-in for Play Services' PendingResult (obfuscated name i; not on Maven Central).
package com.google.android.gms.common.api;

/**
 * The result of a call handed to the client; PendingResult is the same type under its readable
 * name.
 */
public interface i<R extends m> {

	/**
	 * The result. The client runs calls at once when connected, so this never waits; a call still
	 * queued for a connection throws IllegalStateException.
	 */
	R await();
}
