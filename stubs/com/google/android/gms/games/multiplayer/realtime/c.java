// Stand-in for Play Services' RealTimeMultiplayer API (obfuscated name c; not on Maven Central);
// a/k implements it.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;

import com.google.android.gms.common.api.g;

import java.util.List;

public interface c {

	void a(g client, f config);

	void b(g client, f config);

	void a(g client, k listener, String roomId);

	int a(g client, a_2 listener, byte[] message, String roomId, String recipientId);

	int a(g client, byte[] message, String roomId);

	int a(g client, byte[] message, String roomId, String recipientId);

	int a(g client, byte[] message, String roomId, List<String> recipientIds);

	Intent a(g client, int minPlayers, int maxPlayers);

	Intent a(g client, int minPlayers, int maxPlayers, boolean allowAutomatch);

	Intent a(g client, d room, int minPlayers);

	void a(g client, String invitationId);

	void b(g client, String invitationId);

	/** Told whether a reliable message reached its recipient. */
	interface a_2 {

		void a(int statusCode, int token, String recipientId);
	}
}
