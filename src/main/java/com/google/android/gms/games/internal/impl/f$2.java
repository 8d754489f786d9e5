/*
 * Request in the f.c family that holds no state. Running it calls a on the argument's o() value as
 * m, passing a new f_2.bq around this request, two nulls, three zeros and false.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;

final class f$2
  extends f.c
{
  private void a(f_2 window)
  {
    ((m) window.o()).a(new f_2.bq(this), null, null, 0, 0, 0, false);
  }

  @Override
  protected final void a(com.google.android.gms.common.api.a_2.c window)
  {
    ((m) ((f_2) window).o()).a(new f_2.bq(this), null, null, 0, 0, 0, false);
  }

  protected f$2()
  {
    super(null, (byte) 0);
  }
}
