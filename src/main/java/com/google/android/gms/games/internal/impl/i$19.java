/*
 * Operation that calls f on the f_2 client with itself and false; i.b shapes failures.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.internal.f_2;

final class i$19 extends i.b {

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c client) {
        ((f_2) client).f(this, false);
    }
}
