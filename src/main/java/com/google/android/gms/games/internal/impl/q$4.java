/*
 * Request built on q.g that, when run, calls r on the client's o() cast to m, passing an f_2.ad
 * wrapping this request.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.internal.f_2;

final class q$4 extends q.g {
	private void a(f_2 impl) {
            ((com.google.android.gms.games.internal.m) impl.o()).r(new f_2.ad(this));
    }

	@Override
	protected final void a(com.google.android.gms.common.api.a_2.c client) {
            ((com.google.android.gms.games.internal.m) ((f_2) client).o()).r(new f_2.ad(this));
	}


}
