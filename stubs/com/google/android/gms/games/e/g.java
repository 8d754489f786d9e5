// Stand-in for Play Services' QuestBuffer (obfuscated name g; not on Maven Central).
package com.google.android.gms.games.e;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

public final class g extends AbstractDataBuffer<f> {

	public g(DataHolder holder) {
		super(holder);
	}
}
