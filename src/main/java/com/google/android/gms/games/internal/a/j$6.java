/*
 * Like j$5, but the call on the o() object takes one argument fewer: an f_2.ds callback, three
 * nulls and false, after the client's a field gets b().
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.f_2;

final class j$6 extends j.c {
    private void a(f_2 client) {
        client.a.b();
        ((com.google.android.gms.games.internal.m) client.o()).a(new f_2.ds(this), null, null, null, false);
    }

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c client) {
        f_2 gamesClient = (f_2) client;
        gamesClient.a.b();
        ((com.google.android.gms.games.internal.m) gamesClient.o()).a(new f_2.ds(this), null, null, null, false);
    }

    /**
     * Passes a null API client up to j.c through its package-reachable constructor.
     */
    protected j$6() {
        super(null, (byte) 0);
    }
}
