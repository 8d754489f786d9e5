// Stand-in for Play Services' Result under its readable name: the same type as m.
package com.google.android.gms.common.api;

/**
 * Result as the de-obfuscated code names it; every Result is an m, read through getStatus().
 */
public interface Result extends m {

	Status getStatus();

	@Override
	default Status a() {
		return getStatus();
	}
}
