// Stand-in for an unnamed Play Games API (obfuscated name h.b; not on Maven Central); a/n
// implements it and declares no calls of it.
package com.google.android.gms.games.h;

public interface b {

	interface c extends com.google.android.gms.common.api.m {
	}

	interface d extends com.google.android.gms.common.api.m {

		void b();
	}
}
