/*
 * Result for an achievement load that keeps only its Status; release does nothing, and
 * getAchievements returns a new buffer over DataHolder.empty on every call, whatever the status.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

final class AchievementsResult implements Achievements.LoadAchievementsResult {

	final Status status;

	AchievementsResult(Status status) {
		this.status = status;
	}

	@Override
	public final Status getStatus() {
		return this.status;
	}

	@Override
	public final void release() {
	}

	@Override
	public final AchievementBuffer getAchievements() {
		return new AchievementBuffer(DataHolder.empty(14));
	}
}
