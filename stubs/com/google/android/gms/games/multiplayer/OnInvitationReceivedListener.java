// Stand-in for Play Services' invitation listener (not on Maven Central).
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener {

	void onInvitationReceived(Invitation invitation);
}
