/*
 * Request holding a boolean and a String array; running it calls b() on the client's a field, then
 * a on the o() object with an f_2.ds callback, the array and the boolean, an order that differs
 * from the fields.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.f_2;

final class j$4 extends j.c {
    final boolean val$a;
    final String[] val$b;

    private void a(f_2 client) {
        boolean forceReload = val$a;
        String[] playerIds = val$b;
        client.a.b();
        ((com.google.android.gms.games.internal.m) client.o()).a(new f_2.ds(this), playerIds, forceReload);
    }

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c client) {
        f_2 gamesClient = (f_2) client;
        boolean forceReload = val$a;
        String[] playerIds = val$b;
        gamesClient.a.b();
        ((com.google.android.gms.games.internal.m) gamesClient.o()).a(new f_2.ds(this), playerIds, forceReload);
    }

    /**
     * The array comes from j's varargs method, so it is empty when no ids are given; it is stored
     * by reference.
     */
    j$4(com.google.android.gms.common.api.g googleApiClient, boolean forceReload, String[] playerIds) {
        super(googleApiClient, (byte) 0);
        val$a = forceReload;
        val$b = playerIds;
    }
}
