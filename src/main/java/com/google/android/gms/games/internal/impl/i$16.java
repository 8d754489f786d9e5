/*
 * Operation that casts the client to f_2, takes its o() object as m, and calls r with a di
 * callback wrapping itself and null; i.d shapes failures.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;

final class i$16 extends i.d {

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c client) {
        ((m) ((f_2) client).o())
                .r(new f_2.di(this),
                 null);
    }
}
