/*
 * Request that calls m on the client's o() cast to m, passing an f_2.r wrapping this request and a
 * fixed false second argument.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.games.e_2;
import com.google.android.gms.games.internal.f_2;

final class q$14 extends e_2.i {
	private void a(f_2 impl) {
            ((com.google.android.gms.games.internal.m) impl.o()).m(new f_2.r(this), false);
    }

	@Override
	protected final void a(com.google.android.gms.common.api.a_2.c client) {
                ((com.google.android.gms.games.internal.m) ((f_2) client).o()).m(new f_2.r(this), false);
	}
}
