/*
 * Request that, when run, calls b() on the client's a field and then t on its o() object with an
 * f_2.do_ callback around this request and the id stored at construction.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.f_2;

final class j$1 extends j.a_2 {
    final String val$a;

    private void a(f_2 client) {
        String requestId = val$a;
        client.a.b();
        ((com.google.android.gms.games.internal.m) client.o()).t(new f_2.do_(this), requestId);
    }

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c client) {
        f_2 gamesClient = (f_2) client;
        String requestId = val$a;
        gamesClient.a.b();
        ((com.google.android.gms.games.internal.m) gamesClient.o()).t(new f_2.do_(this), requestId);
    }

    /**
     * The byte argument only selects the package-reachable constructor of j.a_2.
     */
    j$1(com.google.android.gms.common.api.g googleApiClient, String playerId) {
        super(googleApiClient, (byte) 0);
        val$a = playerId;
    }
}
