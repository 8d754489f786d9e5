// Stand-in for Play Services' Api (obfuscated name a; not on Maven Central).
package com.google.android.gms.common.api;

public interface a_2 {

	/** The connected client that a call runs on; Api.Client is the same type. */
	interface c {
	}
}
