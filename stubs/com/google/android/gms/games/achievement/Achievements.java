// Stand-in for Play Services' Achievements API (not on Maven Central); AchievementsImpl
// implements it.
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/**
 * Only three calls here; Play Services' Achievements also unlocks, reveals and sets steps.
 */
public interface Achievements {

	PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload);

	PendingResult<LoadAchievementsResult> loadByIds(GoogleApiClient client, boolean forceReload, String... ids);

	void increment(GoogleApiClient client, String id, int numSteps);

	interface LoadAchievementsResult extends Result {

		void release();

		AchievementBuffer getAchievements();
	}
}
