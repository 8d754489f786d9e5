/*
 * Request in the f.a_2 family that holds no state. When run, it casts its argument to f_2, takes
 * the o() value as m, and calls d with a new f_2.br around itself, then null and false.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;

final class f$10
        extends f.a_2
{
    private void a(f_2 window)
    {
        ((m) window.o()).d(new f_2.br(this), null, false);
    }

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c window)
    {
        ((m) ((f_2) window).o()).d(new f_2.br(this), null, false);
    }

    protected f$10()
    {
        super(null, (byte) 0);
    }
}
