// Stand-in for Play Services' Result (obfuscated name m; not on Maven Central).
package com.google.android.gms.common.api;

/**
 * What a call yields: its status, and in sub-interfaces its data. Result is the same type under
 * its readable name.
 */
public interface m {

	Status a();
}
