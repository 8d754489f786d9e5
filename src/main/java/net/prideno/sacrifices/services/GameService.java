/*
 * Contract the game uses for an online service: connection and player identity, achievements
 * mapped to PlayerTitle values, one global data record, and a set of saved game worlds. Operations
 * that return results are asynchronous and report through ServiceCallback. hasPendingRequests lets
 * callers wait for outstanding replies, while unlockAchievement and deleteAllGames report no
 * result.
 */
package net.prideno.sacrifices.services;

import net.prideno.gdx.gameservices.ServiceCallback;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.GlobalData;
import net.prideno.sacrifices.game.stats.PlayerTitle;

public interface GameService {

	/** Returns the hosting service's name */
	String getServiceName();
	
	// Connection
	boolean isLoggedIn();
	void login(ServiceCallback<Void> callback);
	void logout();
	String getPlayerId();
	String getPlayerName();
	boolean hasPendingRequests();
	
	// Achievements
	void loadAchievements(ServiceCallback<Iterable<PlayerTitle>> callback);
	void unlockAchievement(PlayerTitle title);
	
	// Global data
    void loadGlobalData(ServiceCallback<GlobalData> callback);
    void saveGlobalData(GlobalData data, ServiceCallback<Void> callback);
    
    // Data
    void listGames(ServiceCallback<Iterable<GameWorldMetadata>> callback);
    void loadGame(GameWorldMetadata metadata, ServiceCallback<GameWorldMetadata> callback);
    void saveGame(GameWorldMetadata metadata, ServiceCallback<Void> callback);
    void deleteGame(GameWorldMetadata metadata, ServiceCallback<Void> callback);
    void deleteAllGames();
}
