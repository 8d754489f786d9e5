/*
 * Operation that casts the connected client to f_2 and calls e with itself and false; i.a_2
 * supplies its failure result.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.internal.f_2;

final class i$14 extends i.a_2 {

    protected i$14() {
        super(null);
    }

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c client) {
        ((f_2) client).e(this, false);
    }
}
