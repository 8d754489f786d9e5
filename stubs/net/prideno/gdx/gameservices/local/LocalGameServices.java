/*
 * Keeps sign-in, best scores and unlocked achievements in memory for one local player, unlike a
 * real game-services backend: the span argument of both score queries is ignored, and each
 * leaderboard yields at most that player's own best score, at a fixed rank of 1.
 */
package net.prideno.gdx.gameservices.local;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.gdx.gameservices.ConnectionHandler;
import net.prideno.gdx.gameservices.ServiceCallback;
import net.prideno.gdx.gameservices.ServiceResponse;
import net.prideno.gdx.gameservices.achievement.Achievement;
import net.prideno.gdx.gameservices.achievement.AchievementState;
import net.prideno.gdx.gameservices.achievement.AchievementsHandler;
import net.prideno.gdx.gameservices.leaderboard.LeaderboardEntry;
import net.prideno.gdx.gameservices.leaderboard.LeaderboardsHandler;

/**
 * STAND-IN for a game-services backend (sign-in, achievements, leaderboards), which cannot be had
 * here. It keeps what it is sent in memory, on this machine: the player who signs in is the local
 * user, each leaderboard holds his best submitted score, and the achievements he unlocked are
 * reported back. Every call but signing in fails until he is signed in.
 */
public final class LocalGameServices implements ConnectionHandler, AchievementsHandler, LeaderboardsHandler {

	private final String playerId = "local";
	private final String playerName = System.getProperty("user.name", "player");
	private boolean loggedIn;

	private final ObjectMap<String, Long> bestScores = new ObjectMap<String, Long>();
	private final Array<Achievement> unlocked = new Array<Achievement>();

	@Override
	public String getPlayerId() {
		return loggedIn ? playerId : null;
	}

	@Override
	public String getPlayerName() {
		return loggedIn ? playerName : null;
	}

	@Override
	public boolean isLoggedIn() {
		return loggedIn;
	}

	@Override
	public void login(ServiceCallback<Void> callback) {
		// Sign-in always succeeds at once, in the same call, with no account or network involved.
		loggedIn = true;
		if (callback != null) callback.onSuccess(null, Response.OK);
	}

	@Override
	public void logout() {
		loggedIn = false;
	}

	@Override
	public void getAchievements(ServiceCallback<Iterable<Achievement>> callback) {
		if (!loggedIn) callback.onFailure(Response.SIGNED_OUT);
		else callback.onSuccess(new Array<Achievement>(unlocked), Response.OK);
	}

	@Override
	public void unlockAchievement(final String id, ServiceCallback<Void> callback) {
		if (!loggedIn) {
			if (callback != null) callback.onFailure(Response.SIGNED_OUT);
			return;
		}
		boolean known = false;
		for (Achievement achievement : unlocked) known |= achievement.getId().equals(id);
		if (!known) unlocked.add(new Achievement() {
			@Override
			public String getId() {
				return id;
			}

			@Override
			public AchievementState getState() {
				return AchievementState.Unlocked;
			}
		});
		if (callback != null) callback.onSuccess(null, Response.OK);
	}

	@Override
	public void getScores(String leaderboardId, String span, ServiceCallback<Iterable<LeaderboardEntry>> callback) {
		if (!loggedIn) {
			callback.onFailure(Response.SIGNED_OUT);
			return;
		}
		Array<LeaderboardEntry> entries = new Array<LeaderboardEntry>();
		Long best = bestScores.get(leaderboardId);
		if (best != null) entries.add(new Entry(best));
		callback.onSuccess(entries, Response.OK);
	}

	@Override
	public void getPlayerScore(String leaderboardId, String span, ServiceCallback<LeaderboardEntry> callback) {
		if (!loggedIn) {
			callback.onFailure(Response.SIGNED_OUT);
			return;
		}
		Long best = bestScores.get(leaderboardId);
		callback.onSuccess(best == null ? null : new Entry(best), Response.OK);
	}

	@Override
	public void submitScore(String leaderboardId, long score, ServiceCallback<Void> callback) {
		if (!loggedIn) {
			if (callback != null) callback.onFailure(Response.SIGNED_OUT);
			return;
		}
		Long best = bestScores.get(leaderboardId);
		if (best == null || score > best) bestScores.put(leaderboardId, score);
		if (callback != null) callback.onSuccess(null, Response.OK);
	}

	/** The local player's entry; he is the only player, so first. */
	private final class Entry implements LeaderboardEntry {
		private final long score;

		Entry(long score) {
			this.score = score;
		}

		@Override
		public long getScore() {
			return score;
		}

		@Override
		public long getRank() {
			return 1;
		}

		@Override
		public String getPlayerId() {
			return playerId;
		}

		@Override
		public String getPlayerName() {
			return playerName;
		}

		@Override
		public String getSource() {
			return "Local";
		}
	}

	private static final class Response implements ServiceResponse {
		static final Response OK = new Response(true, null);
		static final Response SIGNED_OUT = new Response(false, "not signed in");

		private final boolean successful;
		private final String errorMessage;

		Response(boolean successful, String errorMessage) {
			this.successful = successful;
			this.errorMessage = errorMessage;
		}

		@Override
		public boolean isSuccessful() {
			return successful;
		}

		@Override
		public String getErrorMessage() {
			return errorMessage;
		}
	}
}
