// Stand-in for Play Games' internal logger (obfuscated name j; not on Maven Central).
package com.google.android.gms.games.internal;

import android.util.Log;

public final class j {

	private j() {
	}

	public static void a(String tag, String message) {
		Log.w(tag, message);
	}
}
