/*
 * Request that f.a(g, String, boolean) builds for m.a_2 results. The constructor stores the string
 * and the flag. When a(c) runs, it casts its argument to f_2 and calls m.c on that object's o()
 * value with a new f_2.br around this request, then the string and the flag in that order.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.g;
import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;

final class f$4
        extends f.a_2
{
    final String val$a;
    final boolean val$b;

    private void a(f_2 window)
    {
        String leaderboardId = val$a;
        boolean loadResults = val$b;
        m service = (m) window.o();
        f_2.br stub = new f_2.br(this);
        service.c(stub, leaderboardId, loadResults);
    }

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c window)
    {
        f_2 listWindow = (f_2) window;
        String leaderboardId = val$a;
        boolean loadResults = val$b;
        m service = (m) listWindow.o();
        f_2.br stub = new f_2.br(this);
        service.c(stub, leaderboardId, loadResults);
    }

    f$4(g gamesClient, String leaderboardId, boolean forceReload)
    {
        super(gamesClient, (byte) 0);
        this.val$a = leaderboardId;
        this.val$b = forceReload;
    }
}
