// Stand-in for a Play Games internal result (obfuscated name h.f; not on Maven Central): the
// failure result of the detached player requests based on impl/i.b.
package com.google.android.gms.games.internal.h;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.t;

public final class f implements t.b {

	private final DataHolder holder;

	public f(DataHolder holder) {
		this.holder = holder;
	}

	@Override
	public Status a() {
		return new Status(holder.getStatusCode());
	}
}
