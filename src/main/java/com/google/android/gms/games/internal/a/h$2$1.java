/*
 * Holds one Status given at construction and returns it from a(); h$2 builds it when only a status
 * is available.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.i_2;

final class h$2$1 implements i_2.b {
    final h$2 this$0;
    final Status val$a;

    h$2$1(h$2 outer, Status status) {
        this$0 = outer;
        val$a = status;
    }

    @Override
    public final Status a() {
        return val$a;
    }
}
