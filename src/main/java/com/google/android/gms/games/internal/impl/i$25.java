/*
 * Operation that calls a on the client's o() object, cast to m, passing an aw callback wrapping
 * itself and then null, false, null, false, false; i.f turns failures into t.g.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;

final class i$25 extends i.f {

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c client) {
        ((m) ((f_2) client).o())
                .a(new f_2.aw(this),
                        null,
                        false,
                        null,
                        false,
                        false);
    }
}
