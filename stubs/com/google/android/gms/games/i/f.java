// Stand-in for Play Services' Stats API (obfuscated name i.f; not on Maven Central); a/o
// implements it.
package com.google.android.gms.games.i;

public interface f {

	com.google.android.gms.common.api.i<a_2> a(com.google.android.gms.common.api.g client, boolean forceReload);

	/** The player's stats. */
	interface a_2 extends com.google.android.gms.common.api.m {

		void b();

		com.google.android.gms.games.i.a_2 c();
	}
}
