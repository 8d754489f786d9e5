/*
 * Calls d(...) on the client's o() result, cast to m, with a new f_2.ew callback over this op and
 * two null arguments.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;

final class ResetStateOp extends MultiplayerImpl.ReadyOp
{
  protected ResetStateOp()
  {
    // The client passed to the base constructor is null.
    super(null, (byte) 0);
  }

  private void callService(f_2 paramGamesClientImpl)
  {
    ((m) paramGamesClientImpl.o()).d(new f_2.ew(this), null, null);
  }

  @Override
  protected final void a(com.google.android.gms.common.api.a_2.c paramClient)
  {
    ((m) ((f_2) paramClient).o()).d(new f_2.ew(this), null, null);
  }
}
