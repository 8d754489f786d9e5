/*
 * Result for an invitation load that keeps only its Status; release does nothing, and
 * getInvitations returns a new buffer over DataHolder.empty on every call, whatever the status.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.Invitations;

final class InvitationResult implements Invitations.LoadInvitationsResult {

	final Status status;

	InvitationResult(Status status) {
		this.status = status;
	}

	@Override
	public final Status getStatus() {
		return this.status;
	}

	@Override
	public final void release() {
	}

	@Override
	public final InvitationBuffer getInvitations() {
		return new InvitationBuffer(DataHolder.empty(14));
	}
}
