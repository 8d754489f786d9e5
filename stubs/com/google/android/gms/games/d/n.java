// Stand-in for Play Services' ScoreSubmissionData (obfuscated name n; not on Maven Central): the
// player's best score on the leaderboard once a score was submitted.
package com.google.android.gms.games.d;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

public final class n extends AbstractDataBuffer<e> {

	public n(DataHolder holder) {
		super(holder);
	}
}
