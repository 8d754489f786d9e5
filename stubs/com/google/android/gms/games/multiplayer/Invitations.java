// Stand-in for Play Services' Invitations API (not on Maven Central); InvitationsImpl implements
// it.
package com.google.android.gms.games.multiplayer;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface Invitations {

	Intent getInvitationInboxIntent(GoogleApiClient client);

	void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener);

	void unregisterInvitationListener(GoogleApiClient client);

	PendingResult<LoadInvitationsResult> loadInvitations(GoogleApiClient client);

	PendingResult<LoadInvitationsResult> loadAllInvitations(GoogleApiClient client);

	interface LoadInvitationsResult extends Result {

		void release();

		InvitationBuffer getInvitations();
	}
}
