/*
 * Result that f.d.a(Status) returns. a() reports the stored status and b() is empty. c() wraps
 * DataHolder.b(14) in a new d.n on each call.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.d.m;

final class f$d$1
        implements m.d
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
    public final com.google.android.gms.games.d.n c()
    {
        return new com.google.android.gms.games.d.n(DataHolder.b(14));
    }

    f$d$1(Status status)
    {
        this.val$a = status;
    }
}
