/*
 * Operation whose doExecute calls the service's loadGameInstances with a
 * GameInstancesLoadedCallback around itself and a null argument; a failure is reported as a
 * LeaderboardResult.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.games.internal.GamesClientImpl;

final class LoadScoresOp extends LeaderboardsImpl.LeaderboardResultHolder {

	private void loadScores(GamesClientImpl client) {
		client.getService().loadGameInstances(new GamesClientImpl.GameInstancesLoadedCallback(this), null);
	}

	@Override
	protected final void doExecute(
			Api.Client client) {
		this.loadScores((GamesClientImpl) client);
	}
}
