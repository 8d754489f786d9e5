/*
 * Result that f.b.a(Status) returns. a() gives back the given status, while c() always returns
 * null, so no d.e comes with this result.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.d.m;

final class f$b$1
        implements m.b
{
    final Status val$a;

    @Override
    public final Status a()
    {
        return val$a;
    }

    @Override
    public final com.google.android.gms.games.d.e c()
    {
        return null;
    }

    f$b$1(Status status)
    {
        this.val$a = status;
    }
}
