/*
 * Turns the raw achievement list from the service into player titles. It releases the one request
 * that GameCenterService.loadAchievements counted, then gives the caller a lazily converting view
 * of the payload, or forwards a failure unchanged.
 */
package net.prideno.sacrifices.services;

import net.prideno.gdx.gameservices.ServiceCallback;
import net.prideno.gdx.gameservices.ServiceResponse;
import net.prideno.gdx.gameservices.achievement.Achievement;
import net.prideno.sacrifices.game.stats.PlayerTitle;

final class AchievementsCallback implements ServiceCallback<Iterable<Achievement>> {

	final GameCenterService service;
	final ServiceCallback<Iterable<PlayerTitle>> callback;
	
	AchievementsCallback(GameCenterService service, ServiceCallback<Iterable<PlayerTitle>> callback) {
		this.service = service;
		this.callback = callback;
	}

	@Override
	public void onSuccess(final Iterable<Achievement> payload, final ServiceResponse response) {
		
		// Both outcomes release exactly one pending request, matching the single increment made
		// before the query.
		service.pendingRequests--;

		callback.onSuccess(new AchievementsIterable(this, payload), response);
	}

	@Override
	public void onFailure(ServiceResponse response) {

		service.pendingRequests--;

		callback.onFailure(response);
	}

}
