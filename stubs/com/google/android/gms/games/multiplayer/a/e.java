// Stand-in for Play Services' TurnBasedMatchConfig (obfuscated name e; not on Maven Central).
package com.google.android.gms.games.multiplayer.a;

import android.os.Bundle;

/**
 * What a new match is: its variant, the players invited, the auto-match criteria (null for none;
 * AUTO_MATCH_PLAYERS is the number of seats kept for auto-matched players) and the fewest players
 * it may start with.
 */
public final class e {

	public static final String AUTO_MATCH_PLAYERS = "auto_match_players";

	private final int variant;
	private final String[] invitedPlayerIds;
	private final Bundle autoMatchCriteria;
	private final int minPlayers;

	public e(int variant, String[] invitedPlayerIds, Bundle autoMatchCriteria, int minPlayers) {
		this.variant = variant;
		this.invitedPlayerIds = invitedPlayerIds;
		this.autoMatchCriteria = autoMatchCriteria;
		this.minPlayers = minPlayers;
	}

	public int a() {
		return variant;
	}

	public String[] b() {
		return invitedPlayerIds;
	}

	public Bundle c() {
		return autoMatchCriteria;
	}

	public int d() {
		return minPlayers;
	}
}
