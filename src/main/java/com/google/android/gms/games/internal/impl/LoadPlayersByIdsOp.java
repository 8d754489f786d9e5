/*
 * Loads players for an int array by sending a fixed flags value of 0 and the array to a(...) on
 * the client's o() result, cast to m. A new f_2.fb callback over this op goes with them. BundleOp
 * wraps the Status as a BundleOpResult.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.g;
import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;

final class LoadPlayersByIdsOp extends MultiplayerImpl.BundleOp
{
  final int flags;
  final int[] ids;

  LoadPlayersByIdsOp(g paramGoogleApiClient, int[] paramArrayOfInt)
  {
    super(paramGoogleApiClient, (byte) 0);
    // No constructor argument sets flags, so every instance sends 0.
    this.flags = 0;
    // The array reference is kept, not copied, so any change the caller makes before a(...) runs
    // is what gets sent.
    this.ids = paramArrayOfInt;
  }

  private void callService(f_2 paramGamesClientImpl)
  {
    int i = this.flags;
    int[] arrayOfInt = this.ids;
    ((m) paramGamesClientImpl.o()).a(new f_2.fb(this), i, arrayOfInt);
  }

  @Override
  protected final void a(com.google.android.gms.common.api.a_2.c paramClient)
  {
    f_2 localGamesClientImpl = (f_2) paramClient;
    f_2.fb localPlayersCallback = new f_2.fb(this);
    int i = this.flags;
    int[] arrayOfInt = this.ids;
    ((m) localGamesClientImpl.o()).a(localPlayersCallback, i, arrayOfInt);
  }
}
