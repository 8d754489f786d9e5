// Stand-in for an unnamed Play Games API (obfuscated name i, kept as i_2 because the package games.i
// exists; not on Maven Central); a/h implements it.
package com.google.android.gms.games;

public interface i_2 {

	void a(com.google.android.gms.common.api.g client);

	void b(com.google.android.gms.common.api.g client);

	interface a_2 extends com.google.android.gms.common.api.m {
	}

	interface b extends com.google.android.gms.common.api.m {
	}

	interface c extends com.google.android.gms.common.api.m {
	}

	interface d extends com.google.android.gms.common.api.m {
	}
}
