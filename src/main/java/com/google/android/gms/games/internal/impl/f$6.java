/*
 * Request in the f.c family that produces m.c results. The constructor copies its four arguments.
 * a(c) casts its argument to f_2 and calls m.a on its o() value with a new f_2.bq around this
 * request, the four values and the stored flag.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.g;
import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;

final class f$6
        extends f.c
{
    final String val$a;
    final int val$b;
    final int val$c;
    final int val$d;
    final boolean val$e;

    private void a(f_2 window)
    {
        m gamesService = (m) window.o();
        f_2.bq callback = new f_2.bq(this);
        gamesService.a(callback, val$a, val$b, val$c, val$d, val$e);
    }

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c c)
    {
        f_2 listWindow = (f_2) c;
        m gamesService = (m) listWindow.o();
        f_2.bq callback = new f_2.bq(this);
        gamesService.a(callback, val$a, val$b, val$c, val$d, val$e);
    }

    f$6(g gamesClient, String leaderboardId, int timeSpan, int collection, int maxResults)
    {
        super(gamesClient, (byte) 0);
        this.val$a = leaderboardId;
        this.val$b = timeSpan;
        this.val$c = collection;
        this.val$d = maxResults;
        // The flag is always false, so every m.a call this request makes ends with false.
        val$e = false;
    }
}
