package net.prideno.gdx.gameservices.savedgame;

import net.prideno.gdx.gameservices.ServiceCallback;

/**
 * The saved games of a game-services backend, known by their titles.
 */
public interface SavedGamesHandler {

	void getSavedGames(ServiceCallback<Iterable<SavedGame>> callback);

	void loadSavedGameData(SavedGame savedGame, ServiceCallback<byte[]> callback);

	/** Creates the save, or replaces the one with the same title. */
	void submitSavedGame(SavedGame savedGame, byte[] data, ServiceCallback<Void> callback);

	void deleteSavedGame(SavedGame savedGame, ServiceCallback<Void> callback);
}
