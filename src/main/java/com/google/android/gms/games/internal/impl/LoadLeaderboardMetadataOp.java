/*
 * Operation with no GoogleApiClient. doExecute calls the service's loadExtendedGames with an
 * ExtendedGamesLoadedCallback around itself and a null argument, and a failure becomes a
 * LeaderboardMetadataResult.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.games.internal.GamesClientImpl;

final class LoadLeaderboardMetadataOp extends LeaderboardsImpl.LeaderboardMetadataResultHolder {

	private void loadLeaderboardMetadata(GamesClientImpl client) {
		client.getService().loadExtendedGames(new GamesClientImpl.ExtendedGamesLoadedCallback(this), null);
	}

	@Override
	protected final void doExecute(
			Api.Client client) {
		this.loadLeaderboardMetadata((GamesClientImpl) client);
	}
}
