/*
 * Result for GamesResults loads that holds just a Status and keeps no data, so release frees
 * nothing; ResultHolder builds one on failure.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.annotation.GamesResults;

final class StatusResult implements GamesResults.LoadResult {

	final Status status;

	StatusResult(Status status) {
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
