// Stand-in for Play Services' Game entity (not on Maven Central): the app the games client runs in.
package com.google.android.gms.games;

public final class Game {

	private final String applicationId;
	private final String displayName;

	public Game(String applicationId, String displayName) {
		this.applicationId = applicationId;
		this.displayName = displayName;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getDisplayName() {
		return displayName;
	}
}
