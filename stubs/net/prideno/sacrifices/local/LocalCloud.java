/*
 * Sign-in and achievements go to an in-memory LocalGameServices, and saves are kept in a map keyed
 * only by title, unlike a cloud save service: nothing outlives this object, and a save sent under
 * an existing title replaces the old one with no conflict check. The bytes are cloned when a save
 * is stored and again when it is loaded.
 */
package net.prideno.sacrifices.local;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.gdx.gameservices.ConnectionHandler;
import net.prideno.gdx.gameservices.PlainServiceResponse;
import net.prideno.gdx.gameservices.ServiceCallback;
import net.prideno.gdx.gameservices.achievement.Achievement;
import net.prideno.gdx.gameservices.achievement.AchievementsHandler;
import net.prideno.gdx.gameservices.local.LocalGameServices;
import net.prideno.gdx.gameservices.savedgame.SavedGame;
import net.prideno.gdx.gameservices.savedgame.SavedGamesHandler;

/**
 * STAND-IN for a game-services backend with saved games (sign-in, achievements, cloud saves),
 * which cannot be had here. Sign-in and achievements are those of {@link LocalGameServices}; the
 * saves it is sent are kept in memory, on this machine, one per title, with a copy of their
 * description. Every call fails until the player is signed in.
 */
public final class LocalCloud implements ConnectionHandler, AchievementsHandler, SavedGamesHandler {

	private static final PlainServiceResponse OK = new PlainServiceResponse(true, 0, null);
	private static final PlainServiceResponse SIGNED_OUT = new PlainServiceResponse(false, 1, "not signed in");
	private static final PlainServiceResponse UNKNOWN = new PlainServiceResponse(false, 2, "no such save");

	private final LocalGameServices services = new LocalGameServices();
	private final ObjectMap<String, Save> saves = new ObjectMap<String, Save>();

	@Override
	public String getPlayerId() {
		return services.getPlayerId();
	}

	@Override
	public String getPlayerName() {
		return services.getPlayerName();
	}

	@Override
	public boolean isLoggedIn() {
		return services.isLoggedIn();
	}

	@Override
	public void login(ServiceCallback<Void> callback) {
		services.login(callback);
	}

	@Override
	public void logout() {
		services.logout();
	}

	@Override
	public void getAchievements(ServiceCallback<Iterable<Achievement>> callback) {
		services.getAchievements(callback);
	}

	@Override
	public void unlockAchievement(String id, ServiceCallback<Void> callback) {
		services.unlockAchievement(id, callback);
	}

	@Override
	public void getSavedGames(ServiceCallback<Iterable<SavedGame>> callback) {
		if (!isLoggedIn()) {
			callback.onFailure(SIGNED_OUT);
			return;
		}
		Array<SavedGame> list = new Array<SavedGame>();
		for (Save save : saves.values()) list.add(save);
		callback.onSuccess(list, OK);
	}

	@Override
	public void loadSavedGameData(SavedGame savedGame, ServiceCallback<byte[]> callback) {
		Save save = saves.get(savedGame.getTitle());
		if (!isLoggedIn()) callback.onFailure(SIGNED_OUT);
		else if (save == null) callback.onFailure(UNKNOWN);
		else callback.onSuccess(save.data.clone(), OK);
	}

	@Override
	public void submitSavedGame(SavedGame savedGame, byte[] data, ServiceCallback<Void> callback) {
		if (!isLoggedIn()) {
			if (callback != null) callback.onFailure(SIGNED_OUT);
			return;
		}
		saves.put(savedGame.getTitle(), new Save(savedGame, data.clone()));
		if (callback != null) callback.onSuccess(null, OK);
	}

	@Override
	public void deleteSavedGame(SavedGame savedGame, ServiceCallback<Void> callback) {
		if (!isLoggedIn()) {
			if (callback != null) callback.onFailure(SIGNED_OUT);
		} else if (saves.remove(savedGame.getTitle()) == null) {
			if (callback != null) callback.onFailure(UNKNOWN);
		} else if (callback != null) {
			callback.onSuccess(null, OK);
		}
	}

	/** A kept save: its data and what described it when it was sent. */
	private static final class Save implements SavedGame {
		private final String id, title, description, deviceName;
		private final long timestamp, playedTime;
		final byte[] data;

		Save(SavedGame sent, byte[] data) {
			id = sent.getId();
			title = sent.getTitle();
			description = sent.getDescription();
			deviceName = sent.getDeviceName();
			timestamp = sent.getTimestamp();
			playedTime = sent.getPlayedTime();
			this.data = data;
		}

		@Override
		public String getId() {
			return id;
		}

		@Override
		public String getTitle() {
			return title;
		}

		@Override
		public String getDescription() {
			return description;
		}

		@Override
		public long getTimestamp() {
			return timestamp;
		}

		@Override
		public long getPlayedTime() {
			return playedTime;
		}

		@Override
		public String getDeviceName() {
			return deviceName;
		}
	}
}
