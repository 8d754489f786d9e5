/*
 * Operation that calls c on the client's o() object, cast to m, with a dk callback wrapping itself
 * and a null String[]; the casts pick the overload taking k and String[].
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.k;
import com.google.android.gms.games.internal.m;

final class i$23 extends i.a_2 {

    protected i$23() {
        super(null);
    }

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c client) {
        ((m) ((f_2) client).o())
                .c((k) new f_2.dk(this),
                        (String[]) null);
    }
}
