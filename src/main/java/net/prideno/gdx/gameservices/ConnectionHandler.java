package net.prideno.gdx.gameservices;

/**
 * The player's connection to a game-services backend. A backend's handler also implements the
 * handlers of the services it offers (achievements, leaderboards, saved games).
 */
public interface ConnectionHandler {

	String getPlayerId();

	String getPlayerName();

	boolean isLoggedIn();

	void login(ServiceCallback<Void> callback);

	void logout();
}
