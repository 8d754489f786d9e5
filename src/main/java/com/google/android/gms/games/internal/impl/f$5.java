/*
 * Request that f.b(g, String, int) builds for m.b results. When run, it calls m.a on the
 * argument's o() value with a new f_2.df around this request, then null, then the three stored
 * values.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.g;
import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;

final class f$5
        extends f.b
{
    final String val$a;
    final int val$b;
    final int val$c;

    private void a(f_2 window)
    {
        String leaderboardId = this.val$a;
        int timeSpan = this.val$b;
        int maxResults = this.val$c;

        m gamesService = (m) window.o();
        f_2.df callback = new f_2.df(this);
        gamesService.a(callback, null, leaderboardId, timeSpan, maxResults);
    }

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c c)
    {
        f_2 listWindow = (f_2) c;
        String leaderboardId = this.val$a;
        int timeSpan = this.val$b;
        int maxResults = this.val$c;

        m gamesService = (m) listWindow.o();
        f_2.df callback = new f_2.df(this);
        gamesService.a(callback, null, leaderboardId, timeSpan, maxResults);
    }

    f$5(g gamesClient, String leaderboardId, int maxResults)
    {
        super(gamesClient, (byte) 0);
        this.val$a = leaderboardId;
        // This value is fixed at 2 whatever the caller passes, so f.b(client, "x", 25) reaches m.a
        // as (callback, null, "x", 2, 25).
        val$b = 2;
        this.val$c = maxResults;
    }
}
