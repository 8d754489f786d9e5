/*
 * Forwards player identity, login and logout straight to one connection handler, and sends
 * achievement and leaderboard calls to that same object seen as an achievements handler and a
 * leaderboards handler. CondorAchievement and CondorLeaderboard values become service ids through
 * the abstract id methods, and ids coming back become game values again by scanning the ALL lists.
 * Leaderboard reads pass results on only when the response reports success, and anything else
 * reaches the caller as a failure.
 */
package net.prideno.condor.services;

import com.badlogic.gdx.utils.Array;

import net.prideno.gdx.gameservices.ConnectionHandler;
import net.prideno.gdx.gameservices.ServiceCallback;
import net.prideno.gdx.gameservices.ServiceResponse;
import net.prideno.gdx.gameservices.achievement.Achievement;
import net.prideno.gdx.gameservices.achievement.AchievementsHandler;
import net.prideno.gdx.gameservices.leaderboard.LeaderboardEntry;
import net.prideno.gdx.gameservices.leaderboard.LeaderboardsHandler;

/**
 * Adapts one connection handler to GameServices. Subclasses give the service's id of each
 * leaderboard and achievement.
 */
public abstract class AbstractGameServices implements GameServices {

	private final ConnectionHandler connectionHandler;
	private final AchievementsHandler achievementsHandler;
	private final LeaderboardsHandler leaderboardsHandler;

	protected AbstractGameServices(ConnectionHandler connectionHandler) {
		this.connectionHandler = connectionHandler;
		// The casts require the handler to also implement AchievementsHandler and
		// LeaderboardsHandler; otherwise construction fails with a ClassCastException.
		achievementsHandler = (AchievementsHandler) connectionHandler;
		leaderboardsHandler = (LeaderboardsHandler) connectionHandler;
	}

	@Override
	public final String getPlayerId() {
		return connectionHandler.getPlayerId();
	}

	@Override
	public final String getPlayerName() {
		return connectionHandler.getPlayerName();
	}

	@Override
	public final boolean isLoggedIn() {
		return connectionHandler.isLoggedIn();
	}

	@Override
	public final void login(ServiceCallback<Void> callback) {
		connectionHandler.login(callback);
	}

	@Override
	public final void logout() {
		connectionHandler.logout();
	}

	@Override
	public final void getAchievements(final ServiceCallback<CondorAchievement[]> callback) {
		achievementsHandler.getAchievements(new ServiceCallback<Iterable<Achievement>>() {
			@Override
			public void onSuccess(Iterable<Achievement> achievements, ServiceResponse response) {
				// Each id the service returns is mapped back to its local achievement, in the
				// service's order; an id with no local match throws from inside this callback
				// instead of reaching onFailure.
				Array<CondorAchievement> localAchievements = new Array<CondorAchievement>();
				for (Achievement achievement : achievements)
					localAchievements.add(findAchievement(achievement.getId()));
				callback.onSuccess(localAchievements.toArray(CondorAchievement.class), response);
			}

			@Override
			public void onFailure(ServiceResponse response) {
				callback.onFailure(response);
			}
		});
	}

	@Override
	public final void unlockAchievement(CondorAchievement achievement) {
		// No callback is given, so the caller learns nothing about the outcome.
		achievementsHandler.unlockAchievement(getAchievementId(achievement), null);
	}

	@Override
	public final void syncAchievements() {
		// Sends one unlock request per locally unlocked achievement, without checking what the
		// service already holds.
		for (CondorAchievement achievement : CondorAchievement.ALL) {
			if (achievement.unlocked) unlockAchievement(achievement);
		}
	}

	@Override
	public final void getScores(CondorLeaderboard leaderboard, final ServiceCallback<Iterable<LeaderboardEntry>> callback) {
		leaderboardsHandler.getScores(getLeaderboardId(leaderboard), null, new ServiceCallback<Iterable<LeaderboardEntry>>() {
			@Override
			public void onSuccess(Iterable<LeaderboardEntry> scores, ServiceResponse response) {
				// A response that is not successful is reported as a failure even though it
				// arrived through onSuccess.
				if (response.isSuccessful()) {
					callback.onSuccess(scores, response);
				}
				else {
					callback.onFailure(response);
				}
			}

			@Override
			public void onFailure(ServiceResponse response) {
				callback.onFailure(response);
			}
		});
	}

	@Override
	public final void getPlayerScore(CondorLeaderboard leaderboard, final ServiceCallback<LeaderboardEntry> callback) {
		leaderboardsHandler.getPlayerScore(getLeaderboardId(leaderboard), null, new ServiceCallback<LeaderboardEntry>() {
			@Override
			public void onSuccess(LeaderboardEntry score, ServiceResponse response) {
				if (response.isSuccessful()) {
					callback.onSuccess(score, response);
				}
				else {
					callback.onFailure(response);
				}
			}

			@Override
			public void onFailure(ServiceResponse response) {
				callback.onFailure(response);
			}
		});
	}

	@Override
	public final void submitScore(CondorLeaderboard leaderboard, long score, ServiceCallback<Void> callback) {
		// Submits to the leaderboard id the subclass gives the leaderboard.
		leaderboardsHandler.submitScore(getLeaderboardId(leaderboard), score, callback);
	}

	/**
	 * Same lookup as findAchievement, but over leaderboards.
	 */
	private CondorLeaderboard findLeaderboard(String id) {
		for (CondorLeaderboard leaderboard : CondorLeaderboard.ALL) {
			if (id.equals(getLeaderboardId(leaderboard)))
				return leaderboard;
		}
		throw new RuntimeException("Unknown leaderboard id: " + id);
	}

	/**
	 * Linear scan over ALL comparing each subclass id; the first match wins, so duplicate ids
	 * resolve to the earlier entry, and an unknown id throws. The id must be non-null because
	 * equals is called on it.
	 */
	protected final CondorAchievement findAchievement(String id) {
		for (CondorAchievement achievement : CondorAchievement.ALL) {
			if (id.equals(getAchievementId(achievement)))
				return achievement;
		}
		throw new RuntimeException("Unknown achievement id: " + id);
	}

	protected abstract String getLeaderboardId(CondorLeaderboard leaderboard);

	protected abstract String getAchievementId(CondorAchievement achievement);
}
