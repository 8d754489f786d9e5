/*
 * Request built on q.f that, when run, calls q on the client's o() cast to m, passing an f_2.ab
 * wrapping this request.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.internal.f_2;

final class q$3 extends q.f {
	private void a(f_2 impl) {
            ((com.google.android.gms.games.internal.m) impl.o()).q(new f_2.ab(this));
    }

	@Override
	protected final void a(com.google.android.gms.common.api.a_2.c client) {
            ((com.google.android.gms.games.internal.m) ((f_2) client).o()).q(new f_2.ab(this));
	}

}
