/*
 * Result that f.c.a(Status) returns. a() gives back the stored status, b() does nothing and c()
 * returns null. d() builds a new d.f over DataHolder.b(14) on each call, so two calls yield two
 * distinct objects.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.d.m;

final class f$c$1
        implements m.c
{
    final Status val$a;

    @Override
    public final Status a()
    {
        return val$a;
    }

    @Override
    public final void b()
    {

    }

    @Override
    public final com.google.android.gms.games.d.a_2 c()
    {
        return null;
    }

    @Override
    public final com.google.android.gms.games.d.f d()
    {
        return new com.google.android.gms.games.d.f(DataHolder.b(14));
    }

    f$c$1(Status status)
    {
        this.val$a = status;
    }
}
