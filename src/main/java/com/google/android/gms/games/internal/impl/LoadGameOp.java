/*
 * Operation built with no GoogleApiClient. doExecute calls the service's loadResults with a
 * ResultsLoadedCallback around itself, a zero, two nulls and false, and a failure becomes a
 * StatusResult.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.games.internal.GamesClientImpl;

final class LoadGameOp extends GamesResultsImpl.ResultHolder {

	private void loadGame(GamesClientImpl client) {
		client.getService().loadResults(new GamesClientImpl.ResultsLoadedCallback(this), 0,
				null, null,
				false);
	}

	@Override
	protected final void doExecute(Api.Client client) {
		this.loadGame((GamesClientImpl) client);
	}
}
