/*
 * Implements the achievements API by turning each call into an operation object handed to the
 * GoogleApiClient. load and loadByIds enqueue a load operation and return its PendingResult.
 * increment either calls a connected games client directly or executes an increment operation. The
 * two abstract holders set what a failed Status becomes: AchievementResultHolder wraps it in an
 * AchievementsResult, and PlainResultHolder wraps it in a PlainStatusResult.
 */
package com.google.android.gms.games.internal.impl;

import android.annotation.SuppressLint;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.internal.GamesClientImpl;

public final class AchievementsImpl implements Achievements {

	/**
	 * Base of the achievement load operations; a failed load reaches the caller as an
	 * AchievementsResult, whose buffer is always empty.
	 */
	abstract static class AchievementResultHolder extends
			Games.BaseGamesApiMethodImpl {

		private static Achievements.LoadAchievementsResult createResult(
				Status status) {
			return new AchievementsResult(status);
		}

		private AchievementResultHolder(GoogleApiClient apiClient) {
			super(apiClient);
		}

		// the byte parameter only makes this constructor reachable from the operation classes
		AchievementResultHolder(GoogleApiClient apiClient, byte unused) {
			this(apiClient);
		}

		@Override
		public final Result createFailedResult(Status status) {
			return new AchievementsResult(status);
		}
	}

	abstract static class PlainResultHolder extends
			Games.BaseGamesApiMethodImpl<Result> {

		private PlainResultHolder(GoogleApiClient apiClient) {
			super(apiClient);
		}

		// the byte parameter only makes this constructor reachable from the operation classes
		PlainResultHolder(GoogleApiClient apiClient, byte unused) {
			this(apiClient);
		}

		@Override
		public final Result createFailedResult(Status status) {
			return new PlainStatusResult(status);
		}
	}

	@Override
	public final PendingResult<Achievements.LoadAchievementsResult> load(GoogleApiClient apiClient,
			boolean forceReload) {
		// enqueue queues the operation and returns its PendingResult; the service is only called
		// later, when the operation's doExecute runs.
		return apiClient.enqueue(new LoadAllAchievementsOp(apiClient, forceReload));
	}

	@Override
	public final PendingResult<Achievements.LoadAchievementsResult> loadByIds(GoogleApiClient apiClient,
			boolean forceReload, String... ids) {
		return apiClient.enqueue(new LoadAchievementsOp(apiClient, forceReload, ids));
	}

	@Override
	@SuppressLint(value = "MissingRemoteException")
	public final void increment(GoogleApiClient apiClient, String id, int numSteps) {
		// When no client comes back, the increment is dropped with no error and no result.
		GamesClientImpl client = Games.getClientImplIfPresent(apiClient, false);
		if (client != null) {
			// A connected client takes the increment at once; otherwise execute hands over an
			// IncrementAchievementOp, and no PendingResult is returned to the caller.
			if (client.isConnected()) {
				client.incrementAchievement(id, numSteps);
			} else {
				apiClient.execute(new IncrementAchievementOp(apiClient, id, numSteps));
			}
		}
	}
}
