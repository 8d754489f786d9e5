/*
 * Loads every achievement. doExecute casts the client to GamesClientImpl, flushes its
 * eventIncrementManager, and then calls the service's loadAchievements with an
 * AchievementsLoadedCallback built around this operation and the forceReload flag.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.GamesClientImpl;

final class LoadAllAchievementsOp extends
		AchievementsImpl.AchievementResultHolder {

	final boolean forceReload;

	private void loadAllAchievements(GamesClientImpl client) {
		boolean reload = this.forceReload;
		// The flag is read before the flush, and the flush runs before each load request.
		client.eventIncrementManager.flush();
		client.getService().loadAchievements(new GamesClientImpl.AchievementsLoadedCallback(this), reload);
	}

	@Override
	public final void doExecute(Api.Client client) {
		this.loadAllAchievements((GamesClientImpl) client);
	}

	LoadAllAchievementsOp(GoogleApiClient apiClient, boolean forceReload) {
		super(apiClient, (byte) 0);
		this.forceReload = forceReload;
	}
}
