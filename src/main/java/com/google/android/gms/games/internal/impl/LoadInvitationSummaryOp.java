/*
 * Operation built with a null GoogleApiClient. When executed, it asks the service for the
 * invitation summary with an InvitationsLoadedCallback around itself and a null argument, and a
 * failure becomes an InvitationResult.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.GamesClientImpl;

final class LoadInvitationSummaryOp extends
		InvitationsImpl.InvitationResultHolder {

	private void loadInvitationSummary(GamesClientImpl client) {
		client.getService().loadInvitationSummary(
				new GamesClientImpl.InvitationsLoadedCallback(this),
				null);
	}

	@Override
	protected final void doExecute(Api.Client client) {
		this.loadInvitationSummary((GamesClientImpl) client);
	}

	protected LoadInvitationSummaryOp() {
		super((GoogleApiClient) null, (byte) 0);
	}
}
