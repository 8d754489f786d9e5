// Stand-in for Play Services' LoadMatchesResponse (obfuscated name a; not on Maven Central): the
// matches a load found, by turn status.
package com.google.android.gms.games.multiplayer.a;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {

	private final Bundle matches;

	/** matches holds an ArrayList of c under each turn status (c.TURN_*) as a string key. */
	public a_2(Bundle matches) {
		this.matches = matches;
	}

	@SuppressWarnings({ "unchecked", "deprecation" })
	public List<c> get(int turnStatus) {
		List<c> found = (List<c>) matches.getSerializable(String.valueOf(turnStatus));
		return found == null ? new ArrayList<c>() : found;
	}
}
