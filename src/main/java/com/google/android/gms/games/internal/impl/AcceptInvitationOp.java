/*
 * Carries an invitation id and a participant id, and when a(...) receives a client it sends both,
 * in that order, through c(...) on the client's o() result cast to m. A new f_2.ex callback
 * wrapping this op goes with them. The ParticipantOp base turns any Status into a
 * ParticipantOpResult.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.g;
import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;

final class AcceptInvitationOp extends MultiplayerImpl.ParticipantOp
{
  final String invitationId;
  final String participantId;

  AcceptInvitationOp(g paramGoogleApiClient, String paramString1, String paramString2)
  {
    super(paramGoogleApiClient, (byte) 0);
    this.invitationId = paramString1;
    this.participantId = paramString2;
  }

  private void callService(f_2 paramGamesClientImpl)
  {
    String str1 = this.invitationId;
    String str2 = this.participantId;
    ((m) paramGamesClientImpl.o()).c(new f_2.ex(this), str1, str2);
  }

  @Override
  protected final void a(com.google.android.gms.common.api.a_2.c paramClient)
  {
    // The cast means a(...) throws ClassCastException for any client that is not an f_2.
    f_2 localGamesClientImpl = (f_2) paramClient;
    f_2.ex localVoidStatusCallback = new f_2.ex(this);
    String str1 = this.invitationId;
    String str2 = this.participantId;
    ((m) localGamesClientImpl.o()).c(localVoidStatusCallback, str1, str2);
  }
}
