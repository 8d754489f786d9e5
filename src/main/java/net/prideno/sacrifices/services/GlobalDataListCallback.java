/*
 * First stage of loadGlobalData: scans the saved-game listing for the global record. When it finds
 * one, it starts reading that record's bytes with GlobalDataReadCallback, which completes the
 * caller's request.
 */
package net.prideno.sacrifices.services;

import net.prideno.gdx.gameservices.ServiceCallback;
import net.prideno.gdx.gameservices.ServiceResponse;
import net.prideno.gdx.gameservices.savedgame.SavedGame;
import net.prideno.sacrifices.game.GlobalData;

final class GlobalDataListCallback implements ServiceCallback<Iterable<SavedGame>> {

	final GameCenterService service;
	final ServiceCallback<GlobalData> callback;
	
	GlobalDataListCallback(GameCenterService service, ServiceCallback<GlobalData> callback) {
		this.service = service;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Iterable<SavedGame> object, ServiceResponse response) {

		// Released before the scan, so the read that follows runs uncounted.
		service.pendingRequests--;

        for (SavedGame file : object) {
        	// The first title containing "global" wins and later matches are ignored. The return
        	// stops the fallback success below from also firing.
        	if (file.getTitle().contains("global")) {
				service.savedGamesHandler.loadSavedGameData(file, new GlobalDataReadCallback(this));
        		return;
        	}
        }
        
        // If we reach there, no file was found: in this case, we still pass success, but with null payload
        callback.onSuccess(null, response);
	}

	@Override
	public void onFailure(ServiceResponse response) {

		service.pendingRequests--;

		callback.onFailure(response);
	}

}
