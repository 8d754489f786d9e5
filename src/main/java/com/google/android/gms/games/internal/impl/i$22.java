/*
 * Operation that calls a on the client's o() object, cast to m, with a dk callback wrapping itself
 * and a null Account; the casts on the arguments pick the overload taking k and Account.
 */
package com.google.android.gms.games.internal.impl;

import android.accounts.Account;

import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.k;
import com.google.android.gms.games.internal.m;

final class i$22 extends i.a_2 {

    protected i$22() {
        super(null);
    }

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c client) {
        ((m) ((f_2) client).o())
                .a((k) new f_2.dk(
                        this), (Account) null);
    }
}
