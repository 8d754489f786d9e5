// Stand-in for Play Services' Api under its readable name: the same type as a_2.
package com.google.android.gms.common.api;

public final class Api {

	private Api() {
	}

	/** The connected client that a call runs on, as a_2.c. */
	public interface Client extends a_2.c {
	}
}
