package net.prideno.gdx.gameservices.achievement;

/**
 * An achievement as a game-services backend reports it.
 */
public interface Achievement {

	String getId();

	AchievementState getState();
}
