// Stand-in for Play Services' Games entry point (obfuscated name e, kept as e_2 because the package
// games.e exists; not on Maven Central). Games is the same entry point under its readable name.
package com.google.android.gms.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.g;
import com.google.android.gms.common.internal.d;
import com.google.android.gms.games.internal.f_2;

public final class e_2 {

	private e_2() {
	}

	/**
	 * The connected games client; IllegalStateException when the api client is not connected.
	 */
	public static f_2 a(g client) {
		f_2 games = a(client, true);
		d.a(games.isConnected(), "GoogleApiClient must be connected.");
		return games;
	}

	/**
	 * The api client's games client, connected or not. Before the first connect there is none:
	 * then null, or IllegalStateException when it is required.
	 */
	public static f_2 a(g client, boolean required) {
		f_2 games = client.gamesClient();
		d.a(games != null || !required, "GoogleApiClient must be connected.");
		return games;
	}

	/**
	 * A call to the games service. The api client runs it on the games client; its result comes
	 * from the service's reply, or from a(Status) when the call fails.
	 */
	public abstract static class a_2<R extends com.google.android.gms.common.api.m>
			implements com.google.android.gms.common.api.i<R> {

		private R result;

		/** The api client is the one the call is handed to; it runs the call. */
		protected a_2(g client) {
		}

		/** Sends the call to the games client's service. */
		protected abstract void a(com.google.android.gms.common.api.a_2.c client) throws RemoteException;

		/** This call's result for a failure with the given status. */
		protected abstract com.google.android.gms.common.api.m a(Status status);

		/** Runs the call; a dead service fails it with status SERVICE_DIED. */
		public final void run(com.google.android.gms.common.api.a_2.c client) {
			try {
				a(client);
			} catch (RemoteException e) {
				f_2.a(e);
				fail(new Status(com.google.android.gms.games.internal.m.SERVICE_DIED));
			}
		}

		@SuppressWarnings("unchecked")
		public final void setResult(com.google.android.gms.common.api.m result) {
			this.result = (R) result;
		}

		public final void fail(Status status) {
			setResult(a(status));
		}

		@Override
		public final R await() {
			d.a(result != null, "The call has not run: the client is not connected.");
			return result;
		}
	}

	/** A call whose result is only its status. */
	public abstract static class i extends a_2<Status> {

		protected i() {
			super(null);
		}

		@Override
		protected final com.google.android.gms.common.api.m a(Status status) {
			return status;
		}
	}
}
