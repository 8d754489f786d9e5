/*
 * Request holding an int array, an int and a boolean; running it calls b() on the client's a
 * field, then passes an f_2.ds callback and the three values in that order to a on the o() object.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.f_2;

final class j$3 extends j.c {
    final int[] val$a;
    final int val$b;
    final boolean val$c;

    private void a(f_2 client) {
        int[] leaderboardIds = val$a;
        int invalidatedCount = val$b;
        boolean forceReload = val$c;
        client.a.b();
        ((com.google.android.gms.games.internal.m) client.o()).a(new f_2.ds(this), leaderboardIds, invalidatedCount, forceReload);
    }

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c client) {
        f_2 gamesClient = (f_2) client;
        int[] leaderboardIds = val$a;
        int invalidatedCount = val$b;
        boolean forceReload = val$c;
        gamesClient.a.b();
        ((com.google.android.gms.games.internal.m) gamesClient.o()).a(new f_2.ds(this), leaderboardIds, invalidatedCount, forceReload);
    }

    /**
     * Only the array reference is stored, so any change a caller makes to the array before the
     * request runs is what gets sent.
     */
    j$3(com.google.android.gms.common.api.g googleApiClient, int[] leaderboardIds, int invalidatedCount, boolean forceReload) {
        super(googleApiClient, (byte) 0);
        val$a = leaderboardIds;
        val$b = invalidatedCount;
        val$c = forceReload;
    }
}
