// Stand-in for Play Services' LeaderboardScore (obfuscated name e; not on Maven Central): a
// player's best score on a leaderboard, with its rank.
package com.google.android.gms.games.d;

public final class e {

	private final String playerId;
	private final long rank;
	private final long rawScore;
	private final String scoreTag;

	public e(String playerId, long rank, long rawScore, String scoreTag) {
		this.playerId = playerId;
		this.rank = rank;
		this.rawScore = rawScore;
		this.scoreTag = scoreTag;
	}

	public String getScoreHolderId() {
		return playerId;
	}

	/** 1 for the best score; equal scores share a rank. */
	public long getRank() {
		return rank;
	}

	public long getRawScore() {
		return rawScore;
	}

	public String getScoreTag() {
		return scoreTag;
	}
}
