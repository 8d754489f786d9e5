/*
 * Request that, when run, casts the client to f_2 and calls g with itself and true; when a result
 * must be formed from a bare Status, it wraps that status in an h$1$1 whose a() returns it.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.e_2;
import com.google.android.gms.games.i_2;
import com.google.android.gms.games.internal.f_2;

final class h$1 extends e_2.a_2 {
    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c client) {
        ((f_2) client).g(this, true);
    }

    @Override
    public final com.google.android.gms.common.api.m a(Status status) {
        return new h$1$1(this, status);
    }

    private void a(f_2 client) {
        client.g(this, true);
    }

    private i_2.b d(Status status) {
        return new h$1$1(this, status);
    }

    protected h$1() {
        super(null);
    }
}
