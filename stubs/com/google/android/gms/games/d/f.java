// Stand-in for Play Services' LeaderboardScoreBuffer (obfuscated name f; not on Maven Central): a
// page of scores and the token to page on from it.
package com.google.android.gms.games.d;

import android.os.Bundle;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

public final class f extends AbstractDataBuffer<e> {

	/** Where this page stands, from its holder's metadata. */
	public final Header b;

	public f(DataHolder holder) {
		super(holder);
		this.b = new Header(holder.getMetadata());
	}

	public static final class Header {

		/** The page token: the leaderboard, time span, collection, first rank index and count. */
		public final Bundle a;

		Header(Bundle token) {
			this.a = token;
		}
	}
}
