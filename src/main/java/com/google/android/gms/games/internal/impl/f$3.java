/*
 * Same shape as f$2, but it calls b instead of a. The argument's o() value, cast to m, receives a
 * new f_2.bq around this request, two nulls, three zeros and false.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;

final class f$3
        extends f.c
{
    private void a(f_2 window)
    {
        ((m) window.o()).b(new f_2.bq(this), null, null, 0, 0, 0, false);
    }

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c window)
    {
        ((m) ((f_2) window).o()).b(new f_2.bq(this), null, null, 0, 0, 0, false);
    }

    protected f$3()
    {
        super(null, (byte) 0);
    }
}
