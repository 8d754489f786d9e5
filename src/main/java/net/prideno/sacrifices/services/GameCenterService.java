/*
 * Implements GameService on top of one connection handler that must also act as the achievements
 * handler and the saved-games handler. Saves are property maps that a shared Kryo instance
 * serializes into byte payloads, and loads reverse this. Each counted operation increments
 * pendingRequests before calling the handler, and the callbacks in this package decrement it when
 * the handler answers, so hasPendingRequests reports whether a reply is still awaited. Subclasses
 * supply only the mapping from titles to achievement ids.
 */
package net.prideno.sacrifices.services;

import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import net.prideno.gdx.gameservices.ConnectionHandler;
import net.prideno.gdx.gameservices.PlainServiceResponse;
import net.prideno.gdx.gameservices.ServiceCallback;
import net.prideno.gdx.gameservices.ServiceResponse;
import net.prideno.gdx.gameservices.achievement.AchievementsHandler;
import net.prideno.gdx.gameservices.savedgame.SavedGamesHandler;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.SaveManager;
import net.prideno.sacrifices.core.serialization.GameKryo;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.GlobalData;
import net.prideno.sacrifices.game.PropertyHolder;
import net.prideno.sacrifices.game.stats.PlayerTitle;

public abstract class GameCenterService implements GameService {

	final private ConnectionHandler connectionHandler;
	final private AchievementsHandler achievementsHandler;
	final SavedGamesHandler savedGamesHandler;
	
	/**
	 * Shared by the save path, the load path and GlobalDataReadCallback, so payloads are written
	 * and read with the same GameKryo setup.
	 */
	final Kryo kryo = new GameKryo();
	
	/**
	 * Package-visible so the callback classes can update it. It counts handler calls awaiting a
	 * reply, plus a brief extra count while a save is being serialized.
	 */
	int pendingRequests = 0;
	
	/**
	 * Both casts run here, so a handler that lacks either interface fails with ClassCastException
	 * at construction rather than on first use.
	 */
	public GameCenterService(ConnectionHandler connectionHandler) {
		super();

		// Apply connection handler
		this.connectionHandler = connectionHandler;

		// Guess achievements handler
		this.achievementsHandler = (AchievementsHandler) connectionHandler;

		// Guess savedGames handler
		this.savedGamesHandler = (SavedGamesHandler) connectionHandler;
	}

	@Override
	public String getServiceName() {
		return "Game Center";
	}

	// Connection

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
	public final String getPlayerId() {
		return connectionHandler.getPlayerId();
	}

	@Override
	public final String getPlayerName() {
		return connectionHandler.getPlayerName();
	}

	@Override
	public final boolean hasPendingRequests() {
		return pendingRequests > 0;
	}

	// Achievements

	/** Returns the achievement id of the passed {@link PlayerTitle} according to hosting service */
	public abstract String getAchievementId(PlayerTitle title);

	@Override
	public final void loadAchievements(ServiceCallback<Iterable<PlayerTitle>> callback) {
		pendingRequests++;
		achievementsHandler.getAchievements(new AchievementsCallback(this, callback));
	}

	@Override
	public final void unlockAchievement(PlayerTitle title) {
		// Fire-and-forget: there is no callback and no pending count, so hasPendingRequests never
		// reflects unlocks.
		achievementsHandler.unlockAchievement(getAchievementId(title), null);
	}

	// Global data

    @Override
    public final void loadGlobalData(ServiceCallback<GlobalData> callback) {
    	pendingRequests++;
        // Released by GlobalDataListCallback. The follow-up read of the global file is not
        // counted.
        savedGamesHandler.getSavedGames(new GlobalDataListCallback(this, callback));
    }

    @Override
    public final void saveGlobalData(GlobalData data, final ServiceCallback<Void> callback) {
        ObjectMap<String, Object> globalMap = SaveManager.toPropertyMap(data);

        // The 2048 is only an initial capacity; the stream grows for larger maps.
        ByteArrayOutputStream output = new ByteArrayOutputStream(2048);
        Output kryoOutput = new Output(output);
        try {
        	// This first count covers serialization. If writeObject throws, the catch releases it
        	// and the caller gets a failure with code -1 and the exception message.
        	pendingRequests++;
            kryo.writeObject(kryoOutput, globalMap);
            kryoOutput.flush();
            byte[] payload = output.toByteArray();

            // Second count, for the submission, released by the inner callback. The decrement
            // after the call drops the serialization count, so a counter at 0 goes 1, 2, 1 while
            // the submit awaits its reply, and back to 0 once it answers.
            pendingRequests++;
            savedGamesHandler.submitSavedGame(new GlobalSavedGame(data), payload, new ServiceCallback<Void>() {
				@Override
				public void onSuccess(Void payload, ServiceResponse response) {
					pendingRequests--;
					callback.onSuccess(payload, response);
				}

				@Override
				public void onFailure(ServiceResponse response) {
					pendingRequests--;
					callback.onFailure(response);
				}
            });
            pendingRequests--;
        } catch (KryoException ex) {
            pendingRequests--;
            callback.onFailure(new PlainServiceResponse(false, -1, ex.getLocalizedMessage()));
        }
    }
    
    // Files
    
    @Override
    public final void listGames(ServiceCallback<Iterable<GameWorldMetadata>> callback) {
    	pendingRequests++;
    	// Released by MetadataListCallback, which also converts the listing lazily.
    	savedGamesHandler.getSavedGames(new MetadataListCallback(this, callback));
    }
    
    @Override
    public final void loadGame(GameWorldMetadata metadata, final ServiceCallback<GameWorldMetadata> callback) {
    	pendingRequests++;
    	
    	savedGamesHandler.loadSavedGameData(new MetadataSavedGame(metadata), new ServiceCallback<byte[]>() {

			@Override
			public void onSuccess(byte[] payload, ServiceResponse response) {
				// The count drops before decoding, so a decoding error reaches the caller without
				// leaving a request pending.
				pendingRequests--;

                Input input = new Input(new ByteArrayInputStream(payload));
                try {
                	// Any exception from decoding or from reading properties becomes a failure
                	// with code -1. On success the result is a new metadata object filled from the
                	// stored properties.
                	ObjectMap<String, Object> map = kryo.readObject(input, ObjectMap.class);
                	GameWorldMetadata resolvedMetadata = new GameWorldMetadata();
    				SaveManager.readProperties(map, resolvedMetadata);
                    callback.onSuccess(resolvedMetadata, response);
                } catch (Exception ex) {
                	SacrificesGame.logException("Unable to read kryo payload", ex);
                    callback.onFailure(new PlainServiceResponse(false, -1, ex.getLocalizedMessage()));
                } finally {
                    input.close();
                }
			}

			@Override
			public void onFailure(ServiceResponse response) {
				pendingRequests--;

				callback.onFailure(response);
			}
		});
    }

    @Override
    public final void saveGame(GameWorldMetadata metadata, final ServiceCallback<Void> callback) {
    	// Throws before anything is counted, so this rejection leaves pendingRequests unchanged.
    	if (metadata.entities == null) throw new RuntimeException("Cannot save a game without entities");

        ObjectMap<String,Object> properties = SaveManager.toPropertyMap((PropertyHolder) metadata);

        ByteArrayOutputStream output = new ByteArrayOutputStream(2048);
        Output kryoOutput = new Output(output);
        try {
        	// Same counting as saveGlobalData: one count for serialization and one for the
        	// submission, with the first released right after the submit call.
        	pendingRequests++;
            kryo.writeObject(kryoOutput, properties);
            kryoOutput.flush();
            byte[] payload = output.toByteArray();

            pendingRequests++;
            savedGamesHandler.submitSavedGame(new MetadataSavedGame(metadata), payload, new ServiceCallback<Void>() {
				@Override
				public void onSuccess(Void payload, ServiceResponse response) {
					pendingRequests--;

					callback.onSuccess(payload, response);
				}

				@Override
				public void onFailure(ServiceResponse response) {
					pendingRequests--;

					callback.onFailure(response);
				}
            });
            pendingRequests--;
        } catch (KryoException ex) {
        	pendingRequests--;
            callback.onFailure(new PlainServiceResponse(false, -1, ex.getLocalizedMessage()));
        }
    }

    @Override
    public final void deleteGame(GameWorldMetadata metadata, final ServiceCallback<Void> callback) {
        try {
        	// Two counts and then one release right after the call, leaving one count held until
        	// the inner callback answers.
        	pendingRequests++;
        	pendingRequests++;
            savedGamesHandler.deleteSavedGame(new MetadataSavedGame(metadata), new ServiceCallback<Void>() {

				@Override
				public void onSuccess(Void payload, ServiceResponse response) {

					pendingRequests--;

					callback.onSuccess(payload, response);
				}

				@Override
				public void onFailure(ServiceResponse response) {
					
					pendingRequests--;

					callback.onFailure(response);
				}
				
            });
            pendingRequests--;
        } catch (KryoException ex) {
        	pendingRequests--;
            callback.onFailure(new PlainServiceResponse(false, -1, ex.getLocalizedMessage()));
        }
    }
    
    @Override
    public final void deleteAllGames() {
    	// Released by DeleteAllCallback, which then counts each individual delete.
    	pendingRequests++;
    	savedGamesHandler.getSavedGames(new DeleteAllCallback(this));
    }
    
    PlayerTitle findTitleById(String id) {
    	// Linear scan over every title except None, comparing against the subclass's ids. An id
    	// that matches no title throws, which surfaces mid-iteration in AchievementsIterable.
    	for (PlayerTitle title : PlayerTitle.values()) {
    		if (title == PlayerTitle.None) continue;
    		if (id.equals(getAchievementId(title))) return title;
    	}
    	throw new RuntimeException("Unknown achievement id: " + id);
    }
}
