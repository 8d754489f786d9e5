/*
 * Holds one Status given at construction and returns it from a(); h$1 builds it when only a status
 * is available.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.i_2;

final class h$1$1 implements i_2.b {
    final h$1 this$0;
    final Status val$a;

    h$1$1(h$1 outer, Status status) {
        this$0 = outer;
        val$a = status;
    }

    @Override
    public final Status a() {
        return val$a;
    }
}
