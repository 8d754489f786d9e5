// Stand-in for Play Services' GameBuffer (not on Maven Central).
package com.google.android.gms.games;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

public final class GameBuffer extends AbstractDataBuffer<Game> {

	public GameBuffer(DataHolder holder) {
		super(holder);
	}
}
