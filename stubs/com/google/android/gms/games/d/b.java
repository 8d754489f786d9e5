// Stand-in for Play Services' LeaderboardBuffer (obfuscated name b; not on Maven Central).
package com.google.android.gms.games.d;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

public final class b extends AbstractDataBuffer<a_2> {

	public b(DataHolder holder) {
		super(holder);
	}
}
