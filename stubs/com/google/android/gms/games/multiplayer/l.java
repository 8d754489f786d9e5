// Stand-in for Play Services' ParticipantResult (obfuscated name l; not on Maven Central): how a
// turn-based match ended for one participant.
package com.google.android.gms.games.multiplayer;

public final class l {

	private final String participantId;
	private final int result;
	private final int placing;

	public l(String participantId, int result, int placing) {
		this.participantId = participantId;
		this.result = result;
		this.placing = placing;
	}

	public String getParticipantId() {
		return participantId;
	}

	public int getResult() {
		return result;
	}

	public int getPlacing() {
		return placing;
	}
}
