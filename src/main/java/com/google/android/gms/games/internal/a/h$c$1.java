/*
 * Result built by h.c from a Status alone; a() returns that same status and it carries nothing
 * else.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.i_2;

final class h$c$1 implements i_2.d {
    final Status val$a;

    h$c$1(Status status) {
        val$a = status;
    }

    @Override
    public final Status a() {
        return val$a;
    }
}
