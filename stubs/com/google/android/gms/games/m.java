// Stand-in for Play Services' PlayerBuffer (obfuscated name m; not on Maven Central).
package com.google.android.gms.games;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

public final class m extends AbstractDataBuffer<l> {

	public m(DataHolder holder) {
		super(holder);
	}
}
