// Stand-in for Play Services' Games entry point under its readable name: the names the
// de-obfuscated code calls, each pointing at e_2.
package com.google.android.gms.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.GamesClientImpl;

public final class Games {

	private Games() {
	}

	public static GamesClientImpl getClientImpl(GoogleApiClient client) {
		return (GamesClientImpl) e_2.a(client);
	}

	public static GamesClientImpl getClientImplIfPresent(GoogleApiClient client, boolean required) {
		return (GamesClientImpl) e_2.a(client, required);
	}

	public static GamesClientImpl getConnectedClientImpl(GoogleApiClient client, boolean required) {
		return (GamesClientImpl) e_2.a(client, required);
	}

	/** e_2.a_2 with the de-obfuscated names of its two hooks. */
	public abstract static class BaseGamesApiMethodImpl<R extends Result> extends e_2.a_2<R>
			implements PendingResult<R> {

		protected BaseGamesApiMethodImpl(GoogleApiClient client) {
			super(client);
		}

		protected abstract void doExecute(Api.Client client) throws RemoteException;

		protected abstract Result createFailedResult(Status status);

		@Override
		protected final void a(com.google.android.gms.common.api.a_2.c client) throws RemoteException {
			doExecute((Api.Client) client);
		}

		@Override
		protected final com.google.android.gms.common.api.m a(Status status) {
			return createFailedResult(status);
		}
	}
}
