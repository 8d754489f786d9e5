/*
 * Accept/dismiss-style operation built with no client; when run, it sends an f_2.eb callback and
 * three nulls to the remote a. Its failure result rejects every ID lookup.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.k;
import com.google.android.gms.games.internal.m;

final class SendNullRequestList
  extends RequestsImpl.PendingRequestsResult
{
  protected SendNullRequestList()
  {
    super(null, (byte)0);
  }
  
  private void send(f_2 gamesClient)
  {
    ((m)gamesClient.o()).a((k)new f_2.eb(this), (String)null, (String)null, (String[])null);
  }
  
  @Override
  protected final void a(com.google.android.gms.common.api.a_2.c apiClient)
  {
    // The casts to k, String and String[] fix the parameter types used to choose the overload of
    // a.
    f_2 gamesClient = (f_2)apiClient;
    ((m)gamesClient.o()).a((k)new f_2.eb(this), (String)null, (String)null, (String[])null);
  }
}
