// Stand-in for Play Services' Videos API (obfuscated name j.k; not on Maven Central); impl/q
// implements it.
package com.google.android.gms.games.j;

import android.content.Intent;

public interface k {

	void a(com.google.android.gms.common.api.g client, c listener);

	com.google.android.gms.common.api.i<b> a(com.google.android.gms.common.api.g client);

	com.google.android.gms.common.api.i<a_2> a(com.google.android.gms.common.api.g client, int captureMode);

	Intent b(com.google.android.gms.common.api.g client);

	com.google.android.gms.common.api.i<e> c(com.google.android.gms.common.api.g client);

	boolean d(com.google.android.gms.common.api.g client);

	void e(com.google.android.gms.common.api.g client);

	/** The capture overlay listener; this host shows no overlay, so it is never called. */
	interface c {
	}

	/** Whether capture in a mode is available now. */
	interface a_2 extends com.google.android.gms.common.api.m {

		boolean b();
	}

	interface b extends com.google.android.gms.common.api.m {

		com.google.android.gms.games.j.d b();
	}

	interface e extends com.google.android.gms.common.api.m {

		com.google.android.gms.games.j.a_2 b();
	}

	interface f extends com.google.android.gms.common.api.m {
	}

	interface g extends com.google.android.gms.common.api.m {
	}

	interface h extends com.google.android.gms.common.api.m {
	}

	interface i extends com.google.android.gms.common.api.m {

		String b();
	}

	interface j extends com.google.android.gms.common.api.m {
	}
}
