/*
 * Result for an extended-games load that holds only its Status; release has nothing to free.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesMetadata;

final class LeaderboardMetadataResult implements GamesMetadata.LoadExtendedGamesResult {

	final Status status;

	LeaderboardMetadataResult(Status status) {
		this.status = status;
	}

	@Override
	public final Status getStatus() {
		return this.status;
	}

	@Override
	public final void release() {
	}
}
