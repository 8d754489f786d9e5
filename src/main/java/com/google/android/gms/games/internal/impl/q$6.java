/*
 * Request built on q.h that calls d on the client's o() cast to m, with an f_2.bu wrapping it, a
 * null second argument and 0.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.internal.f_2;

final class q$6 extends q.h {
	private void a(f_2 impl) {
        ((com.google.android.gms.games.internal.m) impl.o()).d(new f_2.bu(this), null, 0);
    }

	@Override
	protected final void a(com.google.android.gms.common.api.a_2.c client) {
            ((com.google.android.gms.games.internal.m) ((f_2) client).o()).d(new f_2.bu(this), null, 0);
	}


}
