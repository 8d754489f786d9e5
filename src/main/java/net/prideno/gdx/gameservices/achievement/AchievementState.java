/*
 * The two states a backend reports for an achievement.
 */
package net.prideno.gdx.gameservices.achievement;

public enum AchievementState {
	Locked, Unlocked
}
