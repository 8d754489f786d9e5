// Stand-in for Play Services' Invitation entity (not on Maven Central): an invitation to a
// real-time room (type 0) or a turn-based match (type 1), whose id it shares.
package com.google.android.gms.games.multiplayer;

public final class Invitation {

	private final String invitationId;
	private final String inviterId;
	private final int invitationType;

	public Invitation(String invitationId, String inviterId, int invitationType) {
		this.invitationId = invitationId;
		this.inviterId = inviterId;
		this.invitationType = invitationType;
	}

	public String getInvitationId() {
		return invitationId;
	}

	public String getInviterId() {
		return inviterId;
	}

	public int getInvitationType() {
		return invitationType;
	}
}
