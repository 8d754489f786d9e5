/*
 * Lists a backend's achievements and unlocks one by id, each answer coming through a
 * ServiceCallback.
 */
package net.prideno.gdx.gameservices.achievement;

import net.prideno.gdx.gameservices.ServiceCallback;

/**
 * The achievements of a game-services backend.
 */
public interface AchievementsHandler {

	void getAchievements(ServiceCallback<Iterable<Achievement>> callback);

	void unlockAchievement(String id, ServiceCallback<Void> callback);
}
