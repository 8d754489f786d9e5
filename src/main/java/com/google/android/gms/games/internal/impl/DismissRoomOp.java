/*
 * Dismisses a room by sending its id, with a new f_2.ew callback over this op, to k(...) on the
 * client's o() result cast to m. The ReadyOp base wraps the resulting Status as a ReadyOpResult.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.g;
import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;

final class DismissRoomOp extends MultiplayerImpl.ReadyOp
{
  final String roomId;

  DismissRoomOp(g paramGoogleApiClient, String paramString)
  {
    super(paramGoogleApiClient, (byte) 0);
    this.roomId = paramString;
  }

  private void callService(f_2 paramGamesClientImpl)
  {
    String str = this.roomId;
    ((m) paramGamesClientImpl.o()).k(new f_2.ew(this), str);
  }

  @Override
  protected final void a(com.google.android.gms.common.api.a_2.c paramClient)
  {
    // A client that is not an f_2 makes this cast throw ClassCastException.
    f_2 localGamesClientImpl = (f_2) paramClient;
    f_2.ew localStatusCallback = new f_2.ew(this);
    String str = this.roomId;
    ((m) localGamesClientImpl.o()).k(localStatusCallback, str);
  }
}
