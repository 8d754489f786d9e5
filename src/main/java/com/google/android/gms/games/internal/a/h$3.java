/*
 * Request that, when run, casts the client to f_2, takes its o() object as m, and calls i with an
 * f_2.au wrapping this request and a null second argument. A bare Status becomes an h$3$1 whose
 * a() returns that status.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.e_2;
import com.google.android.gms.games.i_2;
import com.google.android.gms.games.internal.f_2;

final class h$3 extends e_2.a_2 {
    private void a(f_2 client) {
        ((com.google.android.gms.games.internal.m) client.o()).i(new f_2.au(this), null);
    }

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c client) {
        ((com.google.android.gms.games.internal.m) ((f_2) client).o()).i(new f_2.au(this), null);
    }

    @Override
    public final com.google.android.gms.common.api.m a(Status status) {
        return new h$3$1(this, status);
    }

    private i_2.c d(Status status) {
        return new h$3$1(this, status);
    }

    protected h$3() {
        super(null);
    }
}
