/*
 * Request of kind h.b: running it calls a on the client's o() object with an f_2.ak around this
 * request, false, false and null; h.b returns a bare Status unchanged as the result.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.f_2;

final class h$5 extends h.b {
    private void a(f_2 client) {
        ((com.google.android.gms.games.internal.m) client.o()).a(new f_2.ak(this), false, false, null);
    }

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c client) {
        ((com.google.android.gms.games.internal.m) ((f_2) client).o()).a(new f_2.ak(this), false, false, null);
    }
}
