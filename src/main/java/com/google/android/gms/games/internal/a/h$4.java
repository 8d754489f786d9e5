/*
 * Request of kind h.a_2: running it calls e on the client's o() object with an f_2.aj around this
 * request and false; status-only results come from h.a_2.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.f_2;

final class h$4 extends h.a_2 {
    private void a(f_2 client) {
        ((com.google.android.gms.games.internal.m) client.o()).e(new f_2.aj(this), false);
    }

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c client) {
        ((com.google.android.gms.games.internal.m) ((f_2) client).o()).e(new f_2.aj(this), false);
    }
}
