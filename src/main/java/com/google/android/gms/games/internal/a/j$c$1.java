/*
 * Result from j.c for a bare Status; c() builds data from the status's code, and b() has nothing
 * to do.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

final class j$c$1 implements com.google.android.gms.games.e.l.c {
    final Status val$a;

    @Override
    public final com.google.android.gms.games.e.g c() {
        // Each call builds a new e.g from DataHolder.b applied to the int field i of the status,
        // so repeated calls give separate objects.
        int statusCode = val$a.i;
        return new com.google.android.gms.games.e.g(DataHolder.b(statusCode));
    }

    j$c$1(Status status) {
        val$a = status;
    }

    @Override
    public final Status a() {
        return val$a;
    }

    @Override
    public final void b() {}
}
