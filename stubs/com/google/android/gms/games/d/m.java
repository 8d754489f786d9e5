// Stand-in for Play Services' Leaderboards API (obfuscated name m; not on Maven Central); impl/f
// implements it.
package com.google.android.gms.games.d;

import android.content.Intent;

import com.google.android.gms.common.api.g;
import com.google.android.gms.common.api.i;

public interface m {

	Intent a(g client);

	Intent a(g client, String leaderboardId);

	Intent b(g client, String leaderboardId);

	i<c> a(g client, String leaderboardId, int collection, int maxResults);

	i<c> b(g client, String leaderboardId, int collection, int maxResults);

	void a(g client, String leaderboardId, long score);

	i<d> c(g client, String leaderboardId, long score);

	Intent a(g client, String leaderboardId, int timeSpan);

	i<c> a(g client, f page, int maxResults, int pageDirection);

	i<c> a(g client, String leaderboardId, int timeSpan, int collection, int maxResults);

	i<a_2> a(g client, String leaderboardId, boolean forceReload);

	i<a_2> a(g client, boolean forceReload);

	i<b> b(g client, String leaderboardId, int collection);

	i<c> b(g client, String leaderboardId, int timeSpan, int collection, int maxResults);

	void b(g client, String leaderboardId, long score);

	i<d> d(g client, String leaderboardId, long score);

	/** Leaderboards. */
	interface a_2 extends com.google.android.gms.common.api.m {

		void b();

		com.google.android.gms.games.d.b c();
	}

	/** The player's score, null when the player has none. */
	interface b extends com.google.android.gms.common.api.m {

		com.google.android.gms.games.d.e c();
	}

	/** A page of scores on a leaderboard. */
	interface c extends com.google.android.gms.common.api.m {

		void b();

		com.google.android.gms.games.d.a_2 c();

		f d();
	}

	/** A submitted score. */
	interface d extends com.google.android.gms.common.api.m {

		void b();

		n c();
	}
}
