/*
 * Operation of the e_2.i family that calls j on the client's o() object, cast to m, with an al
 * callback and false.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.e_2;
import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;

final class i$26 extends e_2.i {

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c client) {
        ((m) ((f_2) client).o())
                .j(new f_2.al(this), false);
    }
}
