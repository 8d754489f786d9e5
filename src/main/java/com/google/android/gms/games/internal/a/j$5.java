/*
 * Request with no stored values; running it calls b() on the client's a field, then a on the o()
 * object with an f_2.ds callback, three nulls, 0 and false.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.f_2;

final class j$5 extends j.c {
    private void a(f_2 client) {
        client.a.b();
        ((com.google.android.gms.games.internal.m) client.o()).a(new f_2.ds(this), null, null, null, 0, false);
    }

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c client) {
        f_2 gamesClient = (f_2) client;
        gamesClient.a.b();
        ((com.google.android.gms.games.internal.m) gamesClient.o()).a(new f_2.ds(this), null, null, null, 0, false);
    }

    /**
     * Passes a null API client up to j.c through its package-reachable constructor.
     */
    protected j$5() {
        super(null, (byte) 0);
    }
}
