// Stand-in for Play Services' InvitationBuffer (not on Maven Central).
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

public final class InvitationBuffer extends AbstractDataBuffer<Invitation> {

	public InvitationBuffer(DataHolder holder) {
		super(holder);
	}
}
