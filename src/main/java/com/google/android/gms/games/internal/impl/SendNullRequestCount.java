/*
 * Operation built with a null client; when run, it casts the client to f_2 and calls the remote a
 * with an f_2.dz callback, null and 0. On failure it reports only the status.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;

final class SendNullRequestCount
  extends RequestsImpl.StatusResultBase
{
  private void send(f_2 gamesClient)
  {
    ((m)gamesClient.o()).a(new f_2.dz(this), null, 0);
  }
  
  @Override
  protected final void a(com.google.android.gms.common.api.a_2.c apiClient)
  {
    f_2 gamesClient = (f_2)apiClient;
    ((m)gamesClient.o()).a(new f_2.dz(this), null, 0);
  }
}
