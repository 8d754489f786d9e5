/*
 * Request in the f.c family that works from an existing d.f object. It stores that object and two
 * ints. When run, it calls m.a on the argument's o() value with a new f_2.bq around this request,
 * the value read from the object's b.a, and the two ints.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.g;
import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;

final class f$8
        extends f.c
{
    final com.google.android.gms.games.d.f val$a;
    final int val$b;
    final int val$c;

    private void a(f_2 window)
    {
        com.google.android.gms.games.d.f scorePageToken = this.val$a;
        int span = this.val$b;
        int collection = this.val$c;
        m gamesService = (m) window.o();
        f_2.bq callback = new f_2.bq(this);
        gamesService.a(callback, scorePageToken.b.a, span, collection);
    }

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c c)
    {
        f_2 listWindow = (f_2) c;
        com.google.android.gms.games.d.f scorePageToken = this.val$a;
        int span = this.val$b;
        int collection = this.val$c;
        m gamesService = (m) listWindow.o();
        f_2.bq callback = new f_2.bq(this);
        // val$a is read here, not in the constructor. A null d.f given to f.a(g, d.f, int, int)
        // therefore fails only when the client runs the request.
        gamesService.a(callback, scorePageToken.b.a, span, collection);
    }

    f$8(g gamesClient, com.google.android.gms.games.d.f scorePageToken, int timeSpan, int collection)
    {
        super(gamesClient, (byte) 0);
        this.val$a = scorePageToken;
        this.val$b = timeSpan;
        this.val$c = collection;
    }
}
