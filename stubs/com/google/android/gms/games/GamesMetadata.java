// Stand-in for Play Services' GamesMetadata API (not on Maven Central); LeaderboardsImpl
// implements it.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface GamesMetadata {

	Game getCurrentGame(GoogleApiClient client);

	PendingResult<LoadGamesResult> loadGame(GoogleApiClient client);

	interface LoadGamesResult extends Result {

		void release();

		GameBuffer getGames();
	}

	interface LoadExtendedGamesResult extends Result {

		void release();
	}

	interface LoadGameInstancesResult extends Result {

		void release();
	}
}
