/*
 * Operation that AchievementsImpl.increment executes when the games client is not yet connected.
 * doExecute casts the client it receives to GamesClientImpl and asks it to add numSteps to the
 * achievement with achievementId. A failure comes back as a PlainStatusResult from its base class.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.GamesClientImpl;

final class IncrementAchievementOp extends AchievementsImpl.PlainResultHolder {

	final String achievementId;
	final int numSteps;

	@Override
	public final void doExecute(Api.Client client) {
		((GamesClientImpl) client).incrementAchievement(this.achievementId, this.numSteps);
	}

	IncrementAchievementOp(GoogleApiClient apiClient, String achievementId, int numSteps) {
		super(apiClient, (byte) 0);
		this.achievementId = achievementId;
		this.numSteps = numSteps;
	}

	private void incrementSteps(GamesClientImpl client) {
		client.incrementAchievement(this.achievementId, this.numSteps);
	}
}
