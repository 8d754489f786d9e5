/*
 * Result of type i_2.c that carries only the Status passed to its constructor and returns it from
 * a(); h$3 builds it.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.i_2;

final class h$3$1 implements i_2.c {
    final h$3 this$0;
    final Status val$a;

    h$3$1(h$3 outer, Status status) {
        this$0 = outer;
        val$a = status;
    }

    @Override
    public final Status a() {
        return val$a;
    }
}
