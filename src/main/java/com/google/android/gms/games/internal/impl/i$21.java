/*
 * Operation that calls h on the client's o() object, cast to m, with a dn callback and false; i.g
 * returns failures as a bare Status.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;

final class i$21 extends i.g {

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c client) {
        ((m) ((f_2) client).o())
                .h(new f_2.dn(this), false);
    }
}
