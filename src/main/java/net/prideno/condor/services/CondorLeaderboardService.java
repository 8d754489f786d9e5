package net.prideno.condor.services;

import com.badlogic.gdx.utils.Array;

import net.prideno.condor.ScoreBoard;
import net.prideno.gdx.gameservices.ServiceCallback;
import net.prideno.gdx.gameservices.ServiceResponse;
import net.prideno.gdx.gameservices.leaderboard.LeaderboardEntry;

/**
 * The game's use of its game services: the player signs in, scores go to the score leaderboard and
 * falls to the fall leaderboard, and achievements go both ways. Everything but signing in needs a
 * signed-in player.
 */
public final class CondorLeaderboardService {

	public final GameServices platform;

	public CondorLeaderboardService(GameServices platform) {
		this.platform = platform;
	}

	public boolean isAvailable() {
		return platform.isLoggedIn();
	}

	public void logout() {
		platform.logout();
	}

	/**
	 * @param secondary true for a fall, false for a score.
	 */
	public void saveScore(long score, boolean secondary) {
		platform.submitScore(secondary ? CondorLeaderboard.Fall : CondorLeaderboard.Score, score, null);
	}

	public void getLeaderboard(boolean fall, ServiceCallback<Iterable<LeaderboardEntry>> callback) {
		platform.getScores(fall ? CondorLeaderboard.Fall : CondorLeaderboard.Score, callback);
	}

	/**
	 * Sends the achievements unlocked here, then runs the task; runs onError instead when the player
	 * is not signed in.
	 */
	public void saveThenRun(Runnable task, Runnable onError) {
		if (!isAvailable()) {
			onError.run();
			return;
		}
		platform.syncAchievements();
		task.run();
	}

	/**
	 * Adds the player's online score or fall to the board when the board does not hold it yet. The
	 * board keeps its capacity, lowest value out.
	 */
	public void loadSpecificScore(final ScoreBoard board, final boolean secondary) {
		platform.getPlayerScore(secondary ? CondorLeaderboard.Fall : CondorLeaderboard.Score, new ServiceCallback<LeaderboardEntry>() {
			@Override
			public void onSuccess(LeaderboardEntry entry, ServiceResponse response) {
				if (entry == null) return;
				Array<long[]> scores = secondary ? board.secondaryScores : board.topScores;
				long value = entry.getScore();
				int index = 0;
				for (long[] score : scores) {
					if (score[1] == value) return;
					if (score[1] > value) index++;
				}
				if (index >= board.capacity) return;
				scores.insert(index, new long[] { System.currentTimeMillis(), value });
				if (scores.size > board.capacity) scores.pop();
			}

			@Override
			public void onFailure(ServiceResponse response) {}
		});
	}

	/**
	 * Marks the achievements the services report as unlocked, then runs then, whatever the answer.
	 */
	public void loadAchievements(final Runnable then) {
		platform.getAchievements(new ServiceCallback<CondorAchievement[]>() {
			@Override
			public void onSuccess(CondorAchievement[] achievements, ServiceResponse response) {
				for (CondorAchievement achievement : achievements) achievement.unlocked = true;
				then.run();
			}

			@Override
			public void onFailure(ServiceResponse response) {
				then.run();
			}
		});
	}

	/**
	 * The answer to signing in: runs onOk once signed in, onFail otherwise.
	 */
	public final class ConnectCallback implements ServiceCallback<Void> {

		private final Runnable onOk, onFail;

		public ConnectCallback(Runnable onOk, Runnable onFail) {
			this.onOk = onOk;
			this.onFail = onFail;
		}

		@Override
		public void onSuccess(Void result, ServiceResponse response) {
			onOk.run();
		}

		@Override
		public void onFailure(ServiceResponse response) {
			onFail.run();
		}
	}
}
