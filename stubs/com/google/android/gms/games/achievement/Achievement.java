// Stand-in for Play Services' Achievement entity (not on Maven Central): a player's progress on
// one achievement.
package com.google.android.gms.games.achievement;

public final class Achievement {

	private final String achievementId;
	private final int currentSteps;

	public Achievement(String achievementId, int currentSteps) {
		this.achievementId = achievementId;
		this.currentSteps = currentSteps;
	}

	public String getAchievementId() {
		return achievementId;
	}

	public int getCurrentSteps() {
		return currentSteps;
	}
}
