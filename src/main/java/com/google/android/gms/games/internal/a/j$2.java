/*
 * Request holding two ids; running it calls b() on the client's a field, then f on the o() object
 * with an f_2.dq built from this request and the second id, followed by both ids in stored order.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.f_2;

final class j$2 extends j.b {
    final String val$a;
    final String val$b;

    private void a(f_2 client) {
        String leaderboardId = val$a;
        String collectionId = val$b;
        client.a.b();
        ((com.google.android.gms.games.internal.m) client.o()).f(new f_2.dq(this, collectionId), leaderboardId, collectionId);
    }

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c client) {
        f_2 gamesClient = (f_2) client;
        String leaderboardId = val$a;
        String collectionId = val$b;
        gamesClient.a.b();
        ((com.google.android.gms.games.internal.m) gamesClient.o()).f(new f_2.dq(this, collectionId), leaderboardId, collectionId);
    }

    /**
     * Fields keep the argument order: val$a is the first id, val$b the second.
     */
    j$2(com.google.android.gms.common.api.g googleApiClient, String leaderboardId, String collectionId) {
        super(googleApiClient, (byte) 0);
        val$a = leaderboardId;
        val$b = collectionId;
    }
}
