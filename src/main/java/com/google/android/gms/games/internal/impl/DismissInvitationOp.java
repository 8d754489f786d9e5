/*
 * Dismisses one invitation by passing its id, with a new f_2.ey callback over this op, to o(...)
 * on the client's o() result cast to m. It extends InvitationOp, so its Status is wrapped in an
 * InvitationOpResult.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.g;
import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;

final class DismissInvitationOp extends MultiplayerImpl.InvitationOp
{
  final String invitationId;

  DismissInvitationOp(g paramGoogleApiClient, String paramString)
  {
    super(paramGoogleApiClient, (byte) 0);
    this.invitationId = paramString;
  }

  private void callService(f_2 paramGamesClientImpl)
  {
    String str = this.invitationId;
    ((m) paramGamesClientImpl.o()).o(new f_2.ey(this), str);
  }

  @Override
  protected final void a(com.google.android.gms.common.api.a_2.c paramClient)
  {
    // A client that is not an f_2 makes this cast throw ClassCastException.
    f_2 localGamesClientImpl = (f_2) paramClient;
    f_2.ey localInvitationCallback = new f_2.ey(this);
    String str = this.invitationId;
    ((m) localGamesClientImpl.o()).o(localInvitationCallback, str);
  }
}
