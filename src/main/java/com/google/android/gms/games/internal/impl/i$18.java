/*
 * Operation that calls c on the client's o() object, cast to m, passing a dj callback wrapping
 * itself, null and 0; i.e shapes failures.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;

final class i$18 extends i.e {

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c client) {
        ((m) ((f_2) client).o()).c(
                new f_2.dj(this),
                null, 0);
    }
}
