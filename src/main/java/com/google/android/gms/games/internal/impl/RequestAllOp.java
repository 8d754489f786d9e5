/*
 * Calls a(...) on the client's o() result, cast to m, with a new f_2.fb callback over this op, a
 * null String, 0 and a null int array. BundleOp wraps the Status as a BundleOpResult.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.k;
import com.google.android.gms.games.internal.m;

final class RequestAllOp extends MultiplayerImpl.BundleOp
{
  protected RequestAllOp()
  {
    // The client passed to the base constructor is null.
    super(null, (byte) 0);
  }

  private void callService(f_2 paramGamesClientImpl)
  {
    ((m) paramGamesClientImpl.o()).a((k) new f_2.fb(this), (String) null, 0, (int[]) null);
  }

  @Override
  protected final void a(com.google.android.gms.common.api.a_2.c paramClient)
  {
    ((m) ((f_2) paramClient).o()).a((k) new f_2.fb(this), (String) null, 0, (int[]) null);
  }
}
