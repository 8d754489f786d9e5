// Stand-in for Play Services' TurnBasedMatch (obfuscated name c; not on Maven Central): a
// turn-based match as one player sees it.
package com.google.android.gms.games.multiplayer.a;

import com.google.android.gms.games.multiplayer.l;

import java.util.ArrayList;
import java.util.List;

public final class c {

	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_COMPLETE = 2;
	public static final int STATUS_CANCELED = 3;

	/** Turn statuses, for one player: the keys of a loaded match list (a_2). */
	public static final int TURN_INVITED = 0;
	public static final int TURN_MINE = 1;
	public static final int TURN_THEIRS = 2;
	public static final int TURN_COMPLETE = 3;

	private final String matchId;
	private final String creatorId;
	private final int variant;
	private final int status;
	private final int turnStatus;
	private final int version;
	private final String pendingParticipantId;
	private final byte[] data;
	private final List<String> participantIds;
	private final List<String> invitedIds;
	private final List<l> results;

	public c(String matchId, String creatorId, int variant, int status, int turnStatus, int version,
			String pendingParticipantId, byte[] data, List<String> participantIds, List<String> invitedIds,
			List<l> results) {
		this.matchId = matchId;
		this.creatorId = creatorId;
		this.variant = variant;
		this.status = status;
		this.turnStatus = turnStatus;
		this.version = version;
		this.pendingParticipantId = pendingParticipantId;
		this.data = data == null ? null : data.clone();
		this.participantIds = new ArrayList<String>(participantIds);
		this.invitedIds = new ArrayList<String>(invitedIds);
		this.results = new ArrayList<l>(results);
	}

	public String getMatchId() {
		return matchId;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public int getVariant() {
		return variant;
	}

	public int getStatus() {
		return status;
	}

	/** For the player the match was loaded for. */
	public int getTurnStatus() {
		return turnStatus;
	}

	public int getVersion() {
		return version;
	}

	public String getPendingParticipantId() {
		return pendingParticipantId;
	}

	public byte[] getData() {
		return data == null ? null : data.clone();
	}

	/** The players who joined and have not left. */
	public List<String> getParticipantIds() {
		return new ArrayList<String>(participantIds);
	}

	/** The players invited who have not answered yet. */
	public List<String> getInvitedIds() {
		return new ArrayList<String>(invitedIds);
	}

	public List<l> getResults() {
		return new ArrayList<l>(results);
	}
}
