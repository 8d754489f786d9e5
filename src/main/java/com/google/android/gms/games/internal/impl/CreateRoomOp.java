/*
 * Holds a room configuration and, when a(...) runs, sends its four values a() to d() with a new
 * f_2.ew callback to a(...) on the client's o() result, cast to m. Results come back as
 * ReadyOpResult through the ReadyOp base.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.g;
import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;

final class CreateRoomOp extends MultiplayerImpl.ReadyOp
{
  final com.google.android.gms.games.multiplayer.a.e config;

  CreateRoomOp(g paramGoogleApiClient, com.google.android.gms.games.multiplayer.a.e parame)
  {
    super(paramGoogleApiClient, (byte) 0);
    this.config = parame;
  }

  private void callService(f_2 paramGamesClientImpl)
  {
    // Builds the same call as a(...), but takes an f_2 directly instead of casting.
    com.google.android.gms.games.multiplayer.a.e locale = this.config;
    ((m) paramGamesClientImpl.o()).a(new f_2.ew(this), locale.a(), locale.b(), locale.c(), locale.d());
  }

  @Override
  protected final void a(com.google.android.gms.common.api.a_2.c paramClient)
  {
    f_2 localGamesClientImpl = (f_2) paramClient;
    f_2.ew localStatusCallback = new f_2.ew(this);
    // The four values are read from config when a(...) runs, not when the op is built, so values
    // that change before then are the ones sent.
    com.google.android.gms.games.multiplayer.a.e locale = this.config;
    ((m) localGamesClientImpl.o()).a(localStatusCallback, locale.a(), locale.b(), locale.c(), locale.d());
  }
}
