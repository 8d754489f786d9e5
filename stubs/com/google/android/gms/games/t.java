// Stand-in for Play Services' Players API (obfuscated name t; not on Maven Central); impl/i
// implements it.
package com.google.android.gms.games;

import android.content.Intent;

public interface t {

	Intent a(com.google.android.gms.common.api.g client, l player);

	com.google.android.gms.common.api.i<a_2> a(com.google.android.gms.common.api.g client, int pageSize);

	com.google.android.gms.common.api.i<a_2> a(com.google.android.gms.common.api.g client, int pageSize, boolean forceReload);

	com.google.android.gms.common.api.i<a_2> a(com.google.android.gms.common.api.g client, String playerId);

	com.google.android.gms.common.api.i<a_2> a(com.google.android.gms.common.api.g client, String playerId, boolean forceReload);

	com.google.android.gms.common.api.i<a_2> a(com.google.android.gms.common.api.g client, boolean forceReload);

	String a(com.google.android.gms.common.api.g client);

	com.google.android.gms.common.api.i<a_2> b(com.google.android.gms.common.api.g client, int pageSize);

	com.google.android.gms.common.api.i<a_2> b(com.google.android.gms.common.api.g client, int pageSize, boolean forceReload);

	l b(com.google.android.gms.common.api.g client);

	Intent c(com.google.android.gms.common.api.g client);

	/** A page of players. */
	interface a_2 extends com.google.android.gms.common.api.m {

		void b();

		m c();
	}

	interface b extends com.google.android.gms.common.api.m {
	}

	interface c extends com.google.android.gms.common.api.m {

		void b();
	}

	interface d extends com.google.android.gms.common.api.m {
	}

	interface f extends com.google.android.gms.common.api.m {
	}

	interface g extends com.google.android.gms.common.api.m {
	}
}
