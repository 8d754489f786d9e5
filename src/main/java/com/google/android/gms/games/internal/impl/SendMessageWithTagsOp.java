/*
 * Sends a tagged byte payload to a room by passing the room id, payload, tag and participant
 * array, with a new f_2.fa callback over this op, to a(...) on the client's o() result cast to m.
 * The MatchOp base wraps the Status as a MatchOpResult.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.g;
import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;
import com.google.android.gms.games.multiplayer.l;

final class SendMessageWithTagsOp extends MultiplayerImpl.MatchOp
{
  final byte[] payload;
  final String roomId;
  final String tag;
  final l[] participants;

  SendMessageWithTagsOp(g paramGoogleApiClient, String paramString1, byte[] paramArrayOfByte, String paramString2, l[] paramArrayOfl)
  {
    super(paramGoogleApiClient, (byte) 0);
    this.roomId = paramString1;
    // The payload is held by reference, so changes the caller makes before a(...) runs are what
    // gets sent.
    this.payload = paramArrayOfByte;
    this.tag = paramString2;
    // Null when MultiplayerImpl receives a null List or is called through the overload that passes
    // a null array.
    this.participants = paramArrayOfl;
  }

  private void callService(f_2 paramGamesClientImpl)
  {
    String str1 = this.roomId;
    byte[] arrayOfByte = this.payload;
    String str2 = this.tag;
    l[] arrayOfl = this.participants;
    ((m) paramGamesClientImpl.o()).a(new f_2.fa(this), str1, arrayOfByte, str2, arrayOfl);
  }

  @Override
  protected final void a(com.google.android.gms.common.api.a_2.c paramClient)
  {
    f_2 localGamesClientImpl = (f_2) paramClient;
    f_2.fa localMessageCallback = new f_2.fa(this);
    String str1 = this.roomId;
    byte[] arrayOfByte = this.payload;
    String str2 = this.tag;
    // The tag sits between the payload and the participants in this call, so adding arguments must
    // keep that order to reach the same a(...) overload of m.
    l[] arrayOfl = this.participants;
    ((m) localGamesClientImpl.o()).a(localMessageCallback, str1, arrayOfByte, str2, arrayOfl);
  }
}
