/*
 * Result that f.a_2.a(Status) returns. a() gives back the given status and b() does nothing. c()
 * builds a new d.b over DataHolder.b(14) on every call.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.d.m;

final class f$a_2$1
        implements m.a_2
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
    public final com.google.android.gms.games.d.b c()
    {
        return new com.google.android.gms.games.d.b(DataHolder.b(14));
    }

    f$a_2$1(Status status)
    {
        this.val$a = status;
    }
}
