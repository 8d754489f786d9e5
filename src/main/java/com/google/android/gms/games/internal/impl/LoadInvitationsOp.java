/*
 * Operation that InvitationsImpl enqueues for both of its load methods. doExecute casts the client
 * and asks the service to load invitations, passing an InvitationsLoadedCallback around this
 * operation and the mode. A failure becomes an InvitationResult.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.GamesClientImpl;

final class LoadInvitationsOp extends InvitationsImpl.InvitationResultHolder {

	/**
	 * Always 0: the field is final and set here, and the constructor never changes it.
	 */
	final int mode = 0;

	private void loadInvitations(GamesClientImpl client) {
		int currentMode = this.mode;
		client.getService().loadInvitations(
				new GamesClientImpl.InvitationsLoadedCallback(this),
				currentMode);
	}

	@Override
	protected final void doExecute(Api.Client client) {
		this.loadInvitations((GamesClientImpl) client);
	}

	LoadInvitationsOp(GoogleApiClient apiClient) {
		super(apiClient, (byte) 0);
	}
}
