/*
 * Request in the f.d family that f.c and f.d build for m.d results. Unlike the other requests, it
 * calls f_2.a directly with itself, the stored string, the long, and a third value that is always
 * null.
 */
package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.common.api.g;
import com.google.android.gms.games.internal.f_2;

final class f$9
  extends f.d
{
  final String val$a;
  final long val$b;
  final String val$c;
  
  @Override
  protected final void a(com.google.android.gms.common.api.a_2.c c) throws RemoteException
  {
    f_2 listWindow = (f_2)c;
    // A RemoteException from this call is declared and passed up rather than caught.
    listWindow.a(this, this.val$a, this.val$b, this.val$c);
  }
  
  f$9(g gamesClient, String leaderboardId, long score)
  {
    super(gamesClient);
    this.val$a = leaderboardId;
    this.val$b = score;
    this.val$c = null;
  }
  
  private void a(f_2 window) throws RemoteException
  {
    window.a(this, this.val$a, this.val$b, this.val$c);
  }
}
