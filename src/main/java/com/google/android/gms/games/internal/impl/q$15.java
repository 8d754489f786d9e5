/*
 * Request that calls the two-argument a on the client's o() cast to m, passing an f_2.s wrapping
 * this request.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.e_2;
import com.google.android.gms.games.internal.f_2;

final class q$15 extends e_2.i {
	private void a(f_2 impl) {
        ((com.google.android.gms.games.internal.m) impl.o()).a((com.google.android.gms.games.internal.k) new f_2.s(this),
                (com.google.android.gms.games.j.f) null);
    }

	/**
	 * The casts on both arguments fix the overload, so the null goes to the a that takes k and
	 * j.f.
	 */
	@Override
	protected final void a(com.google.android.gms.common.api.a_2.c client) {
            ((com.google.android.gms.games.internal.m) ((f_2) client).o()).a((com.google.android.gms.games.internal.k) new f_2.s(this),
                    (com.google.android.gms.games.j.f) null);
	}
}
