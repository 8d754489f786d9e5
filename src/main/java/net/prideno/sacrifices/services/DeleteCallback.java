/*
 * Completion handler for one file deletion started by DeleteAllCallback. Each outcome releases one
 * pending request on the shared service and logs the file title, adding the service's error
 * message on failure.
 */
package net.prideno.sacrifices.services;

import net.prideno.gdx.gameservices.ServiceCallback;
import net.prideno.gdx.gameservices.ServiceResponse;
import net.prideno.sacrifices.SacrificesGame;

final class DeleteCallback implements ServiceCallback<Void> {

	final DeleteAllCallback deleteAllCallback;
	final String title;
	
	DeleteCallback(DeleteAllCallback deleteAllCallback, String title) {
		this.deleteAllCallback = deleteAllCallback;
		this.title = title;
	}

	@Override
	public void onSuccess(Void object, ServiceResponse response) {
		deleteAllCallback.service.pendingRequests--;
		SacrificesGame.logInfo("Deleted data: " + title);
	}

	@Override
	public void onFailure(ServiceResponse response) {
		deleteAllCallback.service.pendingRequests--;
		SacrificesGame.logError("Unable to delete data: " + title + " (" + response.getErrorMessage() + ")");
	}
}
