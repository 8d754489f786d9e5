/*
 * Relays the saved-game listing for listGames. Either outcome releases the one request counted
 * there. On success the caller gets a MetadataIterable that converts entries as they are iterated,
 * so parse errors surface during iteration rather than here.
 */
package net.prideno.sacrifices.services;

import net.prideno.gdx.gameservices.ServiceCallback;
import net.prideno.gdx.gameservices.ServiceResponse;
import net.prideno.gdx.gameservices.savedgame.SavedGame;
import net.prideno.sacrifices.game.GameWorldMetadata;

final class MetadataListCallback implements ServiceCallback<Iterable<SavedGame>> {

	final GameCenterService service;
	final ServiceCallback<Iterable<GameWorldMetadata>> callback;
	
	MetadataListCallback(GameCenterService service, ServiceCallback<Iterable<GameWorldMetadata>> callback) {
		this.service = service;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Iterable<SavedGame> object, ServiceResponse response) {

		service.pendingRequests--;

		callback.onSuccess(new MetadataIterable(this, object), response);
	}

	@Override
	public void onFailure(ServiceResponse response) {

		service.pendingRequests--;

		callback.onFailure(response);
	}

}
