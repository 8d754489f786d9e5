// Stand-in for Play Services' TurnBasedMultiplayer API (obfuscated name j; not on Maven Central);
// MultiplayerImpl implements it.
package com.google.android.gms.games.multiplayer.a;

import android.content.Intent;

import com.google.android.gms.common.api.g;
import com.google.android.gms.common.api.i;
import com.google.android.gms.games.multiplayer.l;

import java.util.List;

public interface j {

	void a(g client, com.google.android.gms.games.multiplayer.a.b listener);

	void b(g client);

	void h(g client, String matchId);

	i<e> a(g client, int[] turnStatuses);

	Intent a(g client);

	Intent a(g client, int minPlayers, int maxPlayers);

	Intent a(g client, int minPlayers, int maxPlayers, boolean allowAutomatch);

	i<b> a(g client, com.google.android.gms.games.multiplayer.a.e config);

	i<b> a(g client, String invitationId);

	i<c> a(g client, String matchId, String pendingParticipantId);

	i<f> a(g client, String matchId, byte[] data, String pendingParticipantId);

	i<f> a(g client, String matchId, byte[] data, String pendingParticipantId, List<l> results);

	i<f> a(g client, String matchId, byte[] data, String pendingParticipantId, l... results);

	i<f> a(g client, String matchId, byte[] data, List<l> results);

	i<f> a(g client, String matchId, byte[] data, l... results);

	i<b> b(g client, String matchId);

	i<e> b(g client, int[] turnStatuses);

	int c(g client);

	void c(g client, String invitationId);

	void d(g client, String invitationId);

	i<f> e(g client, String matchId);

	i<c> f(g client, String matchId);

	i<a_2> g(g client, String matchId);

	i<d> i(g client, String matchId);

	/** A cancelled match: b() is its id. */
	interface a_2 extends com.google.android.gms.common.api.m {

		String b();
	}

	/** A match that was started: created, accepted or rematched. */
	interface b extends com.google.android.gms.common.api.m {

		com.google.android.gms.games.multiplayer.a.c c();
	}

	/** A match that this player left. */
	interface c extends com.google.android.gms.common.api.m {

		com.google.android.gms.games.multiplayer.a.c c();
	}

	/** A loaded match. */
	interface d extends com.google.android.gms.common.api.m {

		com.google.android.gms.games.multiplayer.a.c c();
	}

	/** Loaded matches. */
	interface e extends com.google.android.gms.common.api.m {

		void b();

		com.google.android.gms.games.multiplayer.a.a_2 c();
	}

	/** A match after a turn was taken or it was finished. */
	interface f extends com.google.android.gms.common.api.m {

		com.google.android.gms.games.multiplayer.a.c c();
	}
}
