/*
 * Minimal Result holding only a Status, which PlainResultHolder builds when an increment operation
 * fails.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class PlainStatusResult implements Result {

	final Status status;

	PlainStatusResult(Status status) {
		this.status = status;
	}

	@Override
	public final Status getStatus() {
		return this.status;
	}
}
