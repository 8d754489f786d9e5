// Stand-in for Play Services' Milestone (obfuscated name a; not on Maven Central): a quest
// milestone that was claimed.
package com.google.android.gms.games.e;

public final class a_2 {

	private final String milestoneId;
	private final String questId;

	public a_2(String milestoneId, String questId) {
		this.milestoneId = milestoneId;
		this.questId = questId;
	}

	public String getMilestoneId() {
		return milestoneId;
	}

	public String getQuestId() {
		return questId;
	}
}
