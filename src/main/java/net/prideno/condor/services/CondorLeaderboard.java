package net.prideno.condor.services;

/**
 * The game's online leaderboards: the best scores and the longest falls.
 */
public enum CondorLeaderboard {
	Score, Fall;

	public static final CondorLeaderboard[] ALL = values();
}
