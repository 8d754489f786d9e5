/*
 * Implements GamesMetadata. getCurrentGame reads the current game straight from the games client,
 * and loadGame enqueues a LoadLeaderboardsOp on the GoogleApiClient. Each of the three abstract
 * holders turns a failed Status into the result type its operations return:
 * LeaderboardBufferResult for game loads, LeaderboardMetadataResult for extended-game loads and
 * LeaderboardResult for game-instance loads.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Game;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesMetadata;

public final class LeaderboardsImpl implements GamesMetadata {

	abstract static class LeaderboardBufferResultHolder extends Games.BaseGamesApiMethodImpl {
		private static GamesMetadata.LoadGamesResult createResult(Status status) {
			return new LeaderboardBufferResult(status);
		}

		private LeaderboardBufferResultHolder(GoogleApiClient apiClient) {
			super(apiClient);
		}

		// the byte parameter only makes this constructor reachable from the operation classes
		LeaderboardBufferResultHolder(GoogleApiClient apiClient, byte unused) {
			this(apiClient);
		}

		@Override
		public final Result createFailedResult(Status status) {
			return new LeaderboardBufferResult(status);
		}
	}

	abstract static class LeaderboardMetadataResultHolder extends
			Games.BaseGamesApiMethodImpl {
		private static GamesMetadata.LoadExtendedGamesResult createResult(Status status) {
			return new LeaderboardMetadataResult(status);
		}

		/**
		 * Unlike LeaderboardBufferResultHolder, this holder passes a null client up, so operations
		 * built on it take no GoogleApiClient.
		 */
		protected LeaderboardMetadataResultHolder() {
			super(null);
		}

		@Override
		public final Result createFailedResult(Status status) {
			return new LeaderboardMetadataResult(status);
		}
	}

	abstract static class LeaderboardResultHolder extends Games.BaseGamesApiMethodImpl {
		private static GamesMetadata.LoadGameInstancesResult createResult(Status status) {
			return new LeaderboardResult(status);
		}

		/**
		 * Also built with a null client, the same as LeaderboardMetadataResultHolder.
		 */
		protected LeaderboardResultHolder() {
			super(null);
		}

		@Override
		public final Result createFailedResult(Status status) {
			return new LeaderboardResult(status);
		}
	}

	@Override
	public final Game getCurrentGame(GoogleApiClient apiClient) {
		// Synchronous: nothing is queued, and the game is read from the client at once.
		return Games.getClientImpl(apiClient).getCurrentGame();
	}

	@Override
	public final PendingResult<GamesMetadata.LoadGamesResult> loadGame(GoogleApiClient apiClient) {
		// If the load fails, the holder's createFailedResult supplies a LeaderboardBufferResult
		// whose game buffer is empty.
		return apiClient.enqueue(new LoadLeaderboardsOp(apiClient));
	}
}
