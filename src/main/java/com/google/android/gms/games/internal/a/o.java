/*
 * Implements i.f with one queued request that sends a visibility flag and yields a result of the
 * nested a_2 type.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.e_2;
import com.google.android.gms.games.internal.f_2;

public final class o implements com.google.android.gms.games.i.f {
    /**
     * a(Status) builds a status-only i.f.a_2 whose b() does nothing and whose c() returns null.
     */
    abstract static class a_2 extends e_2.a_2 {
        private a_2(final com.google.android.gms.common.api.g googleApiClient) {
            super(googleApiClient);
        }

        @Override
        public final com.google.android.gms.common.api.m a(final Status status) {
            return d(status);
        }

        private static com.google.android.gms.games.i.f.a_2 d(final Status status) {
            return new com.google.android.gms.games.i.f.a_2() {
                @Override
                public final Status a() {
                    return status;
                }

                @Override
                public final void b() {
                }

                @Override
                public final com.google.android.gms.games.i.a_2 c() {
                    return null;
                }
            };
        }
    }

    @Override
    public final com.google.android.gms.common.api.i<com.google.android.gms.games.i.f.a_2> a(final com.google.android.gms.common.api.g googleApiClient, final boolean visible) {
        // Queued with googleApiClient.a(...); when it runs, visible goes unchanged to o().i with a
        // dg callback wrapping this call.
        return googleApiClient.a(new a_2(googleApiClient) {
            @Override
            protected final void a(final com.google.android.gms.common.api.a_2.c anyClient) {
                ((com.google.android.gms.games.internal.m) ((f_2) anyClient).o()).i(new f_2.dg(this), visible);
            }
        });
    }
}
