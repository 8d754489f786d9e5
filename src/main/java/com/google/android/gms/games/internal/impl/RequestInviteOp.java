/*
 * Asks for an invite by sending a player id, with a new f_2.ev callback over this op, to m(...) on
 * the client's o() result cast to m. Through IdentifiedOp, the result also carries the match id
 * given first to the constructor.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.g;
import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;

final class RequestInviteOp extends MultiplayerImpl.IdentifiedOp
{
  final String playerId;

  RequestInviteOp(String paramStr, g paramGoogleApiClient, String paramString)
  {
    // The first string becomes matchId in the base, and the second becomes playerId.
    // MultiplayerImpl.g passes the same value for both.
    super(paramStr, paramGoogleApiClient);
    this.playerId = paramString;
  }

  private void callService(f_2 paramGamesClientImpl)
  {
    String str = this.playerId;
    ((m) paramGamesClientImpl.o()).m(new f_2.ev(this), str);
  }

  @Override
  protected final void a(com.google.android.gms.common.api.a_2.c paramClient)
  {
    // A client that is not an f_2 makes this cast throw ClassCastException.
    f_2 localGamesClientImpl = (f_2) paramClient;
    f_2.ev localIdentifiedCallback = new f_2.ev(this);
    String str = this.playerId;
    ((m) localGamesClientImpl.o()).m(localIdentifiedCallback, str);
  }
}
