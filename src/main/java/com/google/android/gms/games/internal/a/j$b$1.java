/*
 * Result from j.b for a bare Status: a() returns the status, while both c() and d() return null,
 * so callers must expect null data.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;

final class j$b$1 implements com.google.android.gms.games.e.l.b {
    final Status val$a;

    j$b$1(Status status) {
        val$a = status;
    }

    @Override
    public final Status a() {
        return val$a;
    }

    @Override
    public final com.google.android.gms.games.e.a_2 c() {
        return null;
    }

    @Override
    public final com.google.android.gms.games.e.f d() {
        return null;
    }
}
