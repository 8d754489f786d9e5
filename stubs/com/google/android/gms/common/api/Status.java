// Stand-in for Play Services' Status (not on Maven Central): the outcome code of a call.
package com.google.android.gms.common.api;

/**
 * A call's outcome; code 0 is success, the games service's other codes are listed in
 * games.internal.m. A Status is a result of its own, for calls that return nothing else.
 */
public final class Status implements m {

	/** The status code. */
	public final int i;

	public Status(int code) {
		this.i = code;
	}

	@Override
	public Status a() {
		return this;
	}

	@Override
	public String toString() {
		return "Status(" + i + ")";
	}
}
