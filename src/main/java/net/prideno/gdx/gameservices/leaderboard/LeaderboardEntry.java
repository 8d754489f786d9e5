package net.prideno.gdx.gameservices.leaderboard;

/**
 * A player's score on a leaderboard, and which service reports it.
 */
public interface LeaderboardEntry {

	long getScore();

	long getRank();

	String getPlayerId();

	String getPlayerName();

	String getSource();
}
