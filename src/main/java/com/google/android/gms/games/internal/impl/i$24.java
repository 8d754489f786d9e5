/*
 * Operation that calls p on the client's o() object, cast to m, with an es callback; i.c turns
 * failures into a t.c.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;

final class i$24 extends i.c {

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c client) {
        ((m) ((f_2) client).o())
                .p(new f_2.es(this));
    }
}
