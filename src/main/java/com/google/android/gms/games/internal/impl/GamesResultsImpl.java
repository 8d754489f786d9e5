/*
 * Holds ResultHolder, the base for operations whose failed Status is wrapped in a StatusResult.
 * Its constructor passes a null client to the base class, so subclasses such as LoadGameOp are
 * built without a GoogleApiClient.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.annotation.GamesResults;

public final class GamesResultsImpl implements GamesResults {

	abstract static class ResultHolder extends Games.BaseGamesApiMethodImpl {
		private static GamesResults.LoadResult createResult(Status status) {
			return new StatusResult(status);
		}

		protected ResultHolder() {
			super(null);
		}

		@Override
		public final Result createFailedResult(Status status) {
			return new StatusResult(status);
		}
	}
}
