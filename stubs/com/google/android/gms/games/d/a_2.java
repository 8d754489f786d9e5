// Stand-in for Play Services' Leaderboard (obfuscated name a; not on Maven Central).
package com.google.android.gms.games.d;

/**
 * A leaderboard; it exists once a score has been submitted to it.
 */
public final class a_2 {

	private final String leaderboardId;
	private final int scoreCount;

	public a_2(String leaderboardId, int scoreCount) {
		this.leaderboardId = leaderboardId;
		this.scoreCount = scoreCount;
	}

	public String getLeaderboardId() {
		return leaderboardId;
	}

	/** How many players have a score on it. */
	public int getScoreCount() {
		return scoreCount;
	}
}
