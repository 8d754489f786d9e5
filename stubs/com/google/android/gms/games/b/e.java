// Stand-in for a Play Games app-content image type (obfuscated name e; not on Maven Central).
package com.google.android.gms.games.b;

import android.os.Parcelable;

public interface e extends Parcelable {

	/** The value frozen, as f. */
	Object a();
}
