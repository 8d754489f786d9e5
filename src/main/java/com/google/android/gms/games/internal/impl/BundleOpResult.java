/*
 * Wraps a Status as a j.e result. b() does nothing, and c() builds a fresh a_2 over an empty
 * Bundle on each call, so it never returns null.
 */
package com.google.android.gms.games.internal.impl;

import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.multiplayer.a.a_2;
import com.google.android.gms.games.multiplayer.a.j;

final class BundleOpResult
  implements j.e
{
  final Status status;

  BundleOpResult(Status paramStatus)
  {
    this.status = paramStatus;
  }

  @Override
  public final Status a()
  {
    return this.status;
  }

  @Override
  public final void b()
  {
  }

  @Override
  public final a_2 c()
  {
    return new a_2(new Bundle());
  }
}
