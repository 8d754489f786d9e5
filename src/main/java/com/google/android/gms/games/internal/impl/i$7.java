/*
 * Operation that casts the connected client to f_2 and calls b with itself and false.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.internal.f_2;

final class i$7 extends i.a_2 {

    protected i$7() {
        super(null);
    }

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c client) {
        ((f_2) client).b(this, false);
    }
}
