/*
 * Result for a game load that keeps only its Status. release does nothing, and getGames returns a
 * new GameBuffer over DataHolder.empty on every call, so no games are listed.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.GameBuffer;
import com.google.android.gms.games.GamesMetadata;

final class LeaderboardBufferResult implements GamesMetadata.LoadGamesResult {

	final Status status;

	LeaderboardBufferResult(Status status) {
		this.status = status;
	}

	@Override
	public final Status getStatus() {
		return this.status;
	}

	@Override
	public final void release() {
	}

	@Override
	public final GameBuffer getGames() {
		return new GameBuffer(DataHolder.empty(14));
	}
}
