package net.prideno.gdx.gameservices.leaderboard;

import net.prideno.gdx.gameservices.ServiceCallback;

/**
 * The leaderboards of a game-services backend. span narrows the scores to a period the backend
 * knows; null takes them all.
 */
public interface LeaderboardsHandler {

	/** The best scores, best first. */
	void getScores(String leaderboardId, String span, ServiceCallback<Iterable<LeaderboardEntry>> callback);

	/** The signed-in player's score, null if he has none. */
	void getPlayerScore(String leaderboardId, String span, ServiceCallback<LeaderboardEntry> callback);

	void submitScore(String leaderboardId, long score, ServiceCallback<Void> callback);
}
