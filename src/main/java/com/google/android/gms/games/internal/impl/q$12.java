/*
 * Request that, when run, casts the client to f_2, casts its o() to m, and calls o with an f_2.z
 * wrapping this request.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.e_2;
import com.google.android.gms.games.internal.f_2;

final class q$12 extends e_2.i {
	private void a(f_2 impl) {
            ((com.google.android.gms.games.internal.m) impl.o()).o(new f_2.z(this));
    }

	@Override
	protected final void a(com.google.android.gms.common.api.a_2.c client) {
		((com.google.android.gms.games.internal.m) ((f_2) client).o()).o(new f_2.z(this));
	}

}
