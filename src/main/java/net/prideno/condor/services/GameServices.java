/*
 * Declares the game's view of an online game service: player identity and login state, achievement
 * listing and unlocking, and leaderboard score submission and reads, with remote results delivered
 * through ServiceCallback rather than return values.
 */
package net.prideno.condor.services;

import net.prideno.gdx.gameservices.ServiceCallback;
import net.prideno.gdx.gameservices.leaderboard.LeaderboardEntry;

public interface GameServices {
	String getGameId();

	void submitScore(CondorLeaderboard leaderboard, long score, ServiceCallback<Void> callback);

	void login(ServiceCallback<Void> callback);

	String getPlayerId();

	void getAchievements(ServiceCallback<CondorAchievement[]> callback);

	String getPlayerName();

	void getScores(CondorLeaderboard leaderboard, ServiceCallback<Iterable<LeaderboardEntry>> callback);

	void getPlayerScore(CondorLeaderboard leaderboard, ServiceCallback<LeaderboardEntry> callback);

	boolean isLoggedIn();

	void logout();

	void unlockAchievement(CondorAchievement achievement);

	/** Unlocks on the service every achievement unlocked here. */
	void syncAchievements();
}
