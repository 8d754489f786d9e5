// Stand-in for Play Services' Quest (obfuscated name f; not on Maven Central): a quest as one
// player stands in it.
package com.google.android.gms.games.e;

import java.util.ArrayList;
import java.util.List;

public final class f {

	public static final int STATE_ACCEPTED = 1;
	public static final int STATE_COMPLETED = 2;

	private final String questId;
	private final int state;
	private final long lastUpdatedTimestamp;
	private final List<String> claimedMilestoneIds;

	public f(String questId, int state, long lastUpdatedTimestamp, List<String> claimedMilestoneIds) {
		this.questId = questId;
		this.state = state;
		this.lastUpdatedTimestamp = lastUpdatedTimestamp;
		this.claimedMilestoneIds = new ArrayList<String>(claimedMilestoneIds);
	}

	public String getQuestId() {
		return questId;
	}

	public int getState() {
		return state;
	}

	public long getLastUpdatedTimestamp() {
		return lastUpdatedTimestamp;
	}

	public List<String> getClaimedMilestoneIds() {
		return new ArrayList<String>(claimedMilestoneIds);
	}
}
