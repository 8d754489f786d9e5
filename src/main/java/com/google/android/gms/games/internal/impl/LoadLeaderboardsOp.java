/*
 * Operation that LeaderboardsImpl.loadGame enqueues. doExecute casts the client to GamesClientImpl
 * and calls the service's loadGame with a GamesLoadedCallback built around this operation, and a
 * failure becomes a LeaderboardBufferResult.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.GamesClientImpl;

final class LoadLeaderboardsOp extends LeaderboardsImpl.LeaderboardBufferResultHolder {

	private void loadLeaderboards(GamesClientImpl client) {
		client.getService().loadGame(new GamesClientImpl.GamesLoadedCallback(this));
	}

	@Override
	protected final void doExecute(Api.Client client) {
		this.loadLeaderboards((GamesClientImpl) client);
	}

	LoadLeaderboardsOp(GoogleApiClient apiClient) {
		super(apiClient, (byte) 0);
	}
}
