// Stand-in for Play Services' Quests API (obfuscated name l; not on Maven Central); a/j implements
// it.
package com.google.android.gms.games.e;

import android.content.Intent;

import com.google.android.gms.common.api.g;
import com.google.android.gms.common.api.i;

public interface l {

	void a(g client, k listener);

	void a(g client);

	void c(g client, String questId);

	Intent a(g client, String questId);

	Intent a(g client, int[] states);

	i<b> a(g client, String questId, String milestoneId);

	i<c> a(g client, boolean forceReload, String... questIds);

	i<c> a(g client, int[] states, int sortOrder, boolean forceReload);

	i<a_2> b(g client, String questId);

	/** An accepted quest. */
	interface a_2 extends com.google.android.gms.common.api.m {

		f c();
	}

	/** A claimed milestone and its quest. */
	interface b extends com.google.android.gms.common.api.m {

		com.google.android.gms.games.e.a_2 c();

		f d();
	}

	/** Loaded quests. */
	interface c extends com.google.android.gms.common.api.m {

		void b();

		com.google.android.gms.games.e.g c();
	}
}
