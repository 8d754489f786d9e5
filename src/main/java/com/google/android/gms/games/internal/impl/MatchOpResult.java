/*
 * Holds only a Status for a j.f result. c() always returns null, so callers get no c object from
 * it.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.multiplayer.a.c;
import com.google.android.gms.games.multiplayer.a.j;

final class MatchOpResult
  implements j.f
{
  final Status status;

  MatchOpResult(Status paramStatus)
  {
    this.status = paramStatus;
  }

  @Override
  public final Status a()
  {
    return this.status;
  }

  @Override
  public final c c()
  {
    return null;
  }
}
