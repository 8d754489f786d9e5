/*
 * Request built on q.h that, when run, calls k on the client's o() cast to m, passing an f_2.bu
 * wrapping this request.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.internal.f_2;

final class q$13 extends q.h {
	private void a(f_2 impl) {
            ((com.google.android.gms.games.internal.m) impl.o()).k(new f_2.bu(this));
    }

	@Override
	protected final void a(com.google.android.gms.common.api.a_2.c client) {
		((com.google.android.gms.games.internal.m) ((f_2) client).o()).k(new f_2.bu(this));
	}

}
