/*
 * Second stage of deleteAllGames: takes the saved-game listing and issues one delete per file,
 * each tracked by its own DeleteCallback, which carries the file title for logging. A failed
 * listing is only logged, and no caller is notified.
 */
package net.prideno.sacrifices.services;

import net.prideno.gdx.gameservices.ServiceCallback;
import net.prideno.gdx.gameservices.ServiceResponse;
import net.prideno.gdx.gameservices.savedgame.SavedGame;
import net.prideno.sacrifices.SacrificesGame;

final class DeleteAllCallback implements ServiceCallback<Iterable<SavedGame>> {

	final GameCenterService service;
	
	DeleteAllCallback(GameCenterService service) {
		this.service = service;
	}

	@Override
	public void onSuccess(Iterable<SavedGame> object, ServiceResponse response) {

		// The listing request is released before the deletes are counted, so the counter stays
		// above zero while any delete is outstanding. An empty listing returns it to its prior
		// value.
		service.pendingRequests--;

		// Success: delete each file, each requiring its own callback
		for (SavedGame file : object) {
			final String title = file.getTitle();
			service.pendingRequests++;
			service.savedGamesHandler.deleteSavedGame(file, new DeleteCallback(this, title));
		}
	}

	@Override
	public void onFailure(ServiceResponse response) {

		service.pendingRequests--;

		// Only logged, not handled
		SacrificesGame.logError("Unable to retrieve data for deletion");
	}
}
