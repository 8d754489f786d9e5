/*
 * Declines one invitation by passing its id, with a new f_2.ex callback over this op, to n(...) on
 * the client's o() result cast to m. As a ParticipantOp, it reports any Status as a
 * ParticipantOpResult whose c() is null.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.g;
import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;

final class DeclineInvitationOp extends MultiplayerImpl.ParticipantOp
{
  final String invitationId;

  DeclineInvitationOp(g paramGoogleApiClient, String paramString)
  {
    super(paramGoogleApiClient, (byte) 0);
    this.invitationId = paramString;
  }

  private void callService(f_2 paramGamesClientImpl)
  {
    String str = this.invitationId;
    ((m) paramGamesClientImpl.o()).n(new f_2.ex(this), str);
  }

  @Override
  protected final void a(com.google.android.gms.common.api.a_2.c paramClient)
  {
    // A client that is not an f_2 makes this cast throw ClassCastException.
    f_2 localGamesClientImpl = (f_2) paramClient;
    f_2.ex localVoidStatusCallback = new f_2.ex(this);
    String str = this.invitationId;
    ((m) localGamesClientImpl.o()).n(localVoidStatusCallback, str);
  }
}
