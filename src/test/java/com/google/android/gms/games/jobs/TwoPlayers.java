/*
 * Base fixture for the games job tests. Before each test it takes the Robolectric application as
 * the host, connects ana and ben, and stores their player ids. Subclasses call connected() for
 * more players, and since JUnit creates a fresh instance for each test, no client state carries
 * over.
 */
package com.google.android.gms.games.jobs;

import android.app.Application;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.impl.i;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Two players, each signed in with a connected client of the app, on the Robolectric host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TwoPlayers {

	protected Application host;
	protected GoogleApiClient ana;
	protected GoogleApiClient ben;
	protected String anaId;
	protected String benId;

	@Before
	public void signIn() {
		host = RuntimeEnvironment.getApplication();
		ana = connected("ana@example.com");
		ben = connected("ben@example.com");
		// The ids are read only after both clients have connected, and tests compare results
		// against these strings.
		anaId = new i().a(ana);
		benId = new i().a(ben);
	}

	/**
	 * Returns a client that is already connected, so tests adding a player need only this one
	 * call.
	 */
	protected GoogleApiClient connected(String account) {
		GoogleApiClient client = new GoogleApiClient(host, account);
		client.connect();
		return client;
	}
}
