/*
 * Sends a byte payload to a room by passing the room id, payload and participant array, with a new
 * f_2.fa callback over this op, to a(...) on the client's o() result cast to m. Results come back
 * as MatchOpResult through the MatchOp base.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.g;
import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;
import com.google.android.gms.games.multiplayer.l;

final class SendMessageOp extends MultiplayerImpl.MatchOp
{
  final byte[] payload;
  final String roomId;
  final l[] participants;

  SendMessageOp(g paramGoogleApiClient, String paramString, byte[] paramArrayOfByte, l[] paramArrayOfl)
  {
    super(paramGoogleApiClient, (byte) 0);
    this.roomId = paramString;
    // The payload array is kept by reference, not copied, so changes the caller makes before
    // a(...) runs are sent.
    this.payload = paramArrayOfByte;
    // May be null: MultiplayerImpl passes null when a null List or the id-only e(...) overload is
    // used, and that call also passes a null payload.
    this.participants = paramArrayOfl;
  }

  private void callService(f_2 paramGamesClientImpl)
  {
    String str = this.roomId;
    byte[] arrayOfByte = this.payload;
    l[] arrayOfl = this.participants;
    ((m) paramGamesClientImpl.o()).a(new f_2.fa(this), str, arrayOfByte, arrayOfl);
  }

  @Override
  protected final void a(com.google.android.gms.common.api.a_2.c paramClient)
  {
    f_2 localGamesClientImpl = (f_2) paramClient;
    f_2.fa localMessageCallback = new f_2.fa(this);
    String str = this.roomId;
    byte[] arrayOfByte = this.payload;
    // Arguments go to m in the order room id, payload, participants. This order differs from the
    // constructor's.
    l[] arrayOfl = this.participants;
    ((m) localGamesClientImpl.o()).a(localMessageCallback, str, arrayOfByte, arrayOfl);
  }
}
