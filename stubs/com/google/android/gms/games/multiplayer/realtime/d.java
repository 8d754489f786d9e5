// Stand-in for Play Services' Room (obfuscated name d; not on Maven Central): a real-time room as
// it stood when it was handed out.
package com.google.android.gms.games.multiplayer.realtime;

import java.util.ArrayList;
import java.util.List;

public final class d {

	private final String roomId;
	private final String creatorId;
	private final int variant;
	private final List<String> participantIds;

	public d(String roomId, String creatorId, int variant, List<String> participantIds) {
		this.roomId = roomId;
		this.creatorId = creatorId;
		this.variant = variant;
		this.participantIds = new ArrayList<String>(participantIds);
	}

	public String getRoomId() {
		return roomId;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public int getVariant() {
		return variant;
	}

	/** The players in the room. */
	public List<String> getParticipantIds() {
		return new ArrayList<String>(participantIds);
	}
}
