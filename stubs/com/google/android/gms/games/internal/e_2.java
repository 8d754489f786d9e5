// Stand-in for Play Services' SafeParcelable base (obfuscated name e, kept as e_2 as the tree
// names it; not on Maven Central).
package com.google.android.gms.games.internal;

import android.os.Parcelable;

public abstract class e_2 implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}
}
