// Stand-in for Play Services' SnapshotMetadataBuffer (obfuscated name h; not on Maven Central).
package com.google.android.gms.games.g;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

public final class h extends AbstractDataBuffer<g> {

	public h(DataHolder holder) {
		super(holder);
	}
}
