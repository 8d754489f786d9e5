/*
 * Implements the invitations API on top of the games client. Loads are wrapped in a
 * LoadInvitationsOp and enqueued on the GoogleApiClient, and a failed load becomes an
 * InvitationResult. The inbox intent is read straight from the client. Registering and
 * unregistering a listener call the remote service with the client's id, and only when a connected
 * client is returned.
 */
package com.google.android.gms.games.internal.impl;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.internal.ListenerHolder;

public final class InvitationsImpl implements Invitations {

	abstract static class InvitationResultHolder extends
			Games.BaseGamesApiMethodImpl {

		private static Invitations.LoadInvitationsResult createResult(
				Status status) {
			return new InvitationResult(status);
		}

		private InvitationResultHolder(GoogleApiClient apiClient) {
			super(apiClient);
		}

		// the byte parameter only makes this constructor reachable from the operation classes
		InvitationResultHolder(GoogleApiClient apiClient, byte unused) {
			this(apiClient);
		}

		@Override
		public final Result createFailedResult(Status status) {
			return new InvitationResult(status);
		}
	}

	@Override
	public final Intent getInvitationInboxIntent(GoogleApiClient apiClient) {
		// Synchronous: no operation is queued, and the intent is taken from the client at once.
		return Games.getClientImpl(apiClient).getInvitationInboxIntent();
	}

	@Override
	public final void registerInvitationListener(GoogleApiClient apiClient, OnInvitationReceivedListener listener) {
		// When no connected client is returned, nothing is registered and the listener is never
		// wrapped.
		GamesClientImpl client = Games.getConnectedClientImpl(apiClient, false);
		if (client != null) {
			// The api client wraps the listener in a ListenerHolder first, and the callback sent
			// to the service is built around that holder rather than around the raw listener.
			ListenerHolder holder = apiClient.registerListener(listener);

			try {
				GamesClientImpl.InvitationReceivedCallback callback = new GamesClientImpl.InvitationReceivedCallback(holder);
				client.getService().registerInvitationListener(callback, client.clientId);
			} catch (RemoteException e) {
				// A RemoteException goes to handleRemoteException instead of being thrown, so the
				// method returns normally.
				GamesClientImpl.handleRemoteException(e);
			}

		}
	}

	@Override
	public final void unregisterInvitationListener(GoogleApiClient apiClient) {
		GamesClientImpl client = Games.getConnectedClientImpl(apiClient, false);
		if (client != null) {
			try {
				// Removal is keyed only by the client id, which is why this method takes no
				// listener.
				client.getService().unregisterInvitationListener(client.clientId);
			} catch (RemoteException e) {
				GamesClientImpl.handleRemoteException(e);
			}

		}
	}

	@Override
	public final PendingResult<Invitations.LoadInvitationsResult> loadInvitations(GoogleApiClient apiClient) {
		return apiClient.enqueue(new LoadInvitationsOp(apiClient));
	}

	@Override
	public final PendingResult<Invitations.LoadInvitationsResult> loadAllInvitations(GoogleApiClient apiClient) {
		return apiClient.enqueue(new LoadInvitationsOp(apiClient));
	}
}
