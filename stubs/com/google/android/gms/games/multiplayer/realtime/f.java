// Stand-in for Play Services' RoomConfig (obfuscated name f; not on Maven Central).
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

/**
 * How to create or join a room: the listener told of this player's own room changes, the
 * invitation to join by (null to create), the message listener and the listener told of other
 * players' changes (both may be null), and for a new room its variant, the players invited and
 * the auto-match criteria.
 */
public final class f {

	private final k roomListener;
	private final String invitationId;
	private final b messageListener;
	private final k peerListener;
	private final int variant;
	private final String[] invitedPlayerIds;
	private final Bundle autoMatchCriteria;

	public f(k roomListener, String invitationId, b messageListener, k peerListener, int variant,
			String[] invitedPlayerIds, Bundle autoMatchCriteria) {
		this.roomListener = roomListener;
		this.invitationId = invitationId;
		this.messageListener = messageListener;
		this.peerListener = peerListener;
		this.variant = variant;
		this.invitedPlayerIds = invitedPlayerIds;
		this.autoMatchCriteria = autoMatchCriteria;
	}

	public k a() {
		return roomListener;
	}

	public String b() {
		return invitationId;
	}

	public b c() {
		return messageListener;
	}

	public k d() {
		return peerListener;
	}

	public int e() {
		return variant;
	}

	public String[] f() {
		return invitedPlayerIds;
	}

	public Bundle g() {
		return autoMatchCriteria;
	}
}
