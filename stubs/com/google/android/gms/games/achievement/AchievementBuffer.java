// Stand-in for Play Services' AchievementBuffer (not on Maven Central).
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

public final class AchievementBuffer extends AbstractDataBuffer<Achievement> {

	public AchievementBuffer(DataHolder holder) {
		super(holder);
	}
}
