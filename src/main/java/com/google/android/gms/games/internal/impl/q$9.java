/*
 * Request built on q.e that, when run, calls s on the client's o() cast to m, passing an f_2.x
 * wrapping this request.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.internal.f_2;

final class q$9 extends q.e {
	private void a(f_2 impl) {
            ((com.google.android.gms.games.internal.m) impl.o()).s(new f_2.x(this));
    }

	@Override
	protected final void a(com.google.android.gms.common.api.a_2.c client) {
                ((com.google.android.gms.games.internal.m) ((f_2) client).o()).s(new f_2.x(this));
	}
}
