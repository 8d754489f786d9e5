// Stand-in for Play Services' GoogleApiClient (obfuscated name g; Play Services is a sign-in
// service and not on Maven Central). GoogleApiClient is the same client under its readable name.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.games.e_2;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.internal.aa;

import java.util.ArrayList;
import java.util.List;

/**
 * The client an app signs one account in with. It builds the games client on the first connect()
 * and runs the calls handed to it on that client, holding them back while it is not connected.
 */
public class g {

	private final Context context;
	private final String accountName;
	private final List<e_2.a_2<?>> waiting = new ArrayList<>();
	private f_2 games;

	public g(Context context, String accountName) {
		this.context = context;
		this.accountName = accountName;
	}

	/**
	 * Signs the account in to this machine's games service, then runs the calls held back, in the
	 * order they came.
	 */
	public void connect() {
		if (games == null) {
			games = new GamesClientImpl(context, accountName);
		}
		games.connect();
		while (!waiting.isEmpty()) {
			waiting.remove(0).run(games);
		}
	}

	/**
	 * Disconnects; calls still held back are interrupted, each failing with status INTERRUPTED.
	 */
	public void disconnect() {
		if (games != null) {
			games.disconnect();
		}
		while (!waiting.isEmpty()) {
			waiting.remove(0).fail(new Status(com.google.android.gms.games.internal.m.INTERRUPTED));
		}
	}

	public boolean isConnected() {
		return games != null && games.isConnected();
	}

	/**
	 * The games client, connected or not; null before the first connect().
	 */
	public f_2 gamesClient() {
		return games;
	}

	/**
	 * Enqueues a call: it runs at once when connected, otherwise on the next connect().
	 */
	public <T extends e_2.a_2> T a(T call) {
		return submit(call);
	}

	/**
	 * Executes a call. Every call runs on the calling thread here, so this is the same as a(T).
	 */
	public <T extends e_2.a_2> T b(T call) {
		return submit(call);
	}

	/**
	 * Wraps a listener for the games client, which calls it back on the calling thread.
	 */
	public <L> aa<L> a(L listener) {
		return new aa<L>(listener);
	}

	private <T extends e_2.a_2> T submit(T call) {
		if (isConnected()) {
			call.run(games);
		} else {
			waiting.add(call);
		}
		return call;
	}
}
