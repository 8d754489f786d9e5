/*
 * Result from j.a_2 for a bare Status: a() returns that status and c() always returns null, so no
 * data comes with it.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;

final class j$a_2$1 implements com.google.android.gms.games.e.l.a_2 {
    final Status val$a;

    j$a_2$1(Status status) {
        val$a = status;
    }

    @Override
    public final Status a() {
        return val$a;
    }

    @Override
    public final com.google.android.gms.games.e.f c() {
        return null;
    }
}
