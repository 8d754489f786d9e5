/*
 * Request built on q.d that, when run, calls u on the client's o() cast to m, passing an f_2.v
 * wrapping this request.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.internal.f_2;

final class q$2 extends q.d {
	private void a(f_2 impl) {
            ((com.google.android.gms.games.internal.m) impl.o()).u(new f_2.v(this));
    }

	@Override
	protected final void a(com.google.android.gms.common.api.a_2.c client) {
            ((com.google.android.gms.games.internal.m) ((f_2) client).o()).u(new f_2.v(this));
	}

}
