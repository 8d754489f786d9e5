/*
 * Load-style operation built with no client through the marker constructor; when run, it sends an
 * f_2.ea callback with two nulls and three zeros to the remote a.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;

final class SendNullRequestCounts
  extends RequestsImpl.RequestBufferResult
{
  protected SendNullRequestCounts()
  {
    // The byte argument only selects the package-visible constructor; its value is never read.
    super(null, (byte)0);
  }
  
  private void send(f_2 gamesClient)
  {
    ((m)gamesClient.o()).a(new f_2.ea(this), null, null, 0, 0, 0);
  }
  
  @Override
  protected final void a(com.google.android.gms.common.api.a_2.c apiClient)
  {
    f_2 gamesClient = (f_2)apiClient;
    ((m)gamesClient.o()).a(new f_2.ea(this), null, null, 0, 0, 0);
  }
}
