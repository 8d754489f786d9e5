/*
 * An operation whose failure result carries only its status; when run, it casts the incoming
 * client to f_2 and passes itself to f_2.a.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.internal.f_2;

final class NotifyClientAll
  extends RequestsImpl.StatusResult
{
  @Override
  protected final void a(com.google.android.gms.common.api.a_2.c apiClient)
  {
    f_2 gamesClient = (f_2)apiClient;
    gamesClient.a(this);
  }
  
  private void dispatch(f_2 gamesClient)
  {
    gamesClient.a(this);
  }
}
