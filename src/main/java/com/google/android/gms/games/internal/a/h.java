/*
 * Implements i_2 with two methods that each look up the client with false and, if one comes back,
 * call a(63) on its o() object. The nested bases a_2, b and c fix how each request kind turns a
 * bare Status into a result.
 */
package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.e_2;
import com.google.android.gms.games.i_2;
import com.google.android.gms.games.internal.f_2;

public final class h implements i_2 {
    @Override
    public final void a(com.google.android.gms.common.api.g googleApiClient) {
        // If e_2.a returns null the method ends without any call.
        f_2 client = e_2.a(googleApiClient, false);
        if (client != null) {
            try {
                ((com.google.android.gms.games.internal.m) client.o()).a(63);
            } catch (RemoteException e) {
                // A RemoteException is handed to f_2.a rather than thrown to the caller.
                f_2.a(e);
            }
        }
    }

    @Override
    public final void b(com.google.android.gms.common.api.g googleApiClient) {
        // Body matches a: same lookup, same a(63) call, same error handling.
        f_2 client = e_2.a(googleApiClient, false);
        if (client != null) {
            try {
                ((com.google.android.gms.games.internal.m) client.o()).a(63);
            } catch (RemoteException e) {
                f_2.a(e);
            }
        }
    }

    /**
     * Base for h$6: its status-only result is an h$c$1; the null passed up means no client is
     * given at construction.
     */
    abstract static class c extends e_2.a_2 {
        @Override
        public final com.google.android.gms.common.api.m a(Status status) {
            return new h$c$1(status);
        }

        private static i_2.d d(Status status) {
            return new h$c$1(status);
        }

        protected c() {
            super(null);
        }
    }

    /**
     * Base for h$5: a bare Status is returned as the result itself, with no wrapper.
     */
    abstract static class b extends e_2.a_2 {
        private static Status d(Status status) {
            return status;
        }

        @Override
        public final com.google.android.gms.common.api.m a(Status status) {
            return status;
        }

        protected b() {
            super(null);
        }
    }

    /**
     * Base for h$4: a bare Status is wrapped in an h$a_2$1.
     */
    abstract static class a_2 extends e_2.a_2 {
        @Override
        public final com.google.android.gms.common.api.m a(Status status) {
            return new h$a_2$1(status);
        }

        private static i_2.a_2 d(Status status) {
            return new h$a_2$1(status);
        }

        protected a_2() {
            super(null);
        }
    }
}
