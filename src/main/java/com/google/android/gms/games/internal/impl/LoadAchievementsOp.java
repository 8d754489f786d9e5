/*
 * Loads only the achievements named in ids. doExecute casts the client to GamesClientImpl, flushes
 * its eventIncrementManager, and then calls the service's loadAchievementsByIds with an
 * AchievementsLoadedCallback built around this operation, the forceReload flag and the ids.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.GamesClientImpl;

final class LoadAchievementsOp extends AchievementsImpl.AchievementResultHolder {

	final boolean forceReload;
	final String[] ids;

	private void loadAchievements(GamesClientImpl client) {
		// The flush comes before the load request and runs on every execution.
		client.eventIncrementManager.flush();
		client.getService().loadAchievementsByIds(new GamesClientImpl.AchievementsLoadedCallback(this), this.forceReload, this.ids);
	}

	@Override
	public final void doExecute(Api.Client client) {
		this.loadAchievements((GamesClientImpl) client);
	}

	LoadAchievementsOp(GoogleApiClient apiClient, boolean forceReload, String[] ids) {
		super(apiClient, (byte) 0);
		this.forceReload = forceReload;
		this.ids = ids;
	}
}
