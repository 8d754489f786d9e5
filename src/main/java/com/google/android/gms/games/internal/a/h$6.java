/*
 * Request of kind h.c: running it calls s on the client's o() object with an f_2.bg around this
 * request and null; h.c wraps bare statuses in h$c$1.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.f_2;

final class h$6 extends h.c {
    private void a(f_2 client) {
        ((com.google.android.gms.games.internal.m) client.o()).s(new f_2.bg(this), null);
    }

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c client) {
        ((com.google.android.gms.games.internal.m) ((f_2) client).o()).s(new f_2.bg(this), null);
    }
}
