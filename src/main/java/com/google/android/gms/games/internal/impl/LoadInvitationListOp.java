/*
 * Operation built with a null GoogleApiClient. When executed, it asks the service for the
 * invitation list with an InvitationsLoadedCallback around itself, a null, zero and false, and a
 * failure becomes an InvitationResult.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.GamesClientImpl;

final class LoadInvitationListOp extends
		InvitationsImpl.InvitationResultHolder {

	private void loadInvitationList(GamesClientImpl client) {
		client.getService().loadInvitationList(
				new GamesClientImpl.InvitationsLoadedCallback(this),
				null, 0, false);
	}

	@Override
	protected final void doExecute(Api.Client client) {
		this.loadInvitationList((GamesClientImpl) client);
	}

	protected LoadInvitationListOp() {
		super((GoogleApiClient) null, (byte) 0);
	}
}
