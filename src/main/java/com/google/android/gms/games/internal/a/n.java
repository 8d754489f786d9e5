/*
 * Groups request objects for the h.b interface: two abstract bases build status-only results, and
 * each concrete call class forwards to one client method when executed. Most call a method on o()
 * of the f_2 client, cast to com.google.android.gms.games.internal.m, passing a new f_2 callback
 * that wraps the call along with null or fixed arguments. Two call f_2.h directly. Every call
 * class is built with null for the superclass argument.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.e_2;
import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.impl.i;

public final class n implements com.google.android.gms.games.h.b {
    /**
     * a(Status) returns an h.b.c that reports only the given status.
     */
    abstract static class b extends e_2.a_2 {
        protected b() {
            super(null);
        }

        @Override
        public final com.google.android.gms.common.api.m a(final Status status) {
            return d(status);
        }

        private static com.google.android.gms.games.h.b.c d(final Status status) {
            return new com.google.android.gms.games.h.b.c() {
                @Override
                public final Status a() {
                    return status;
                }
            };
        }
    }

    /**
     * a(Status) returns a status-only h.b.d whose b() does nothing.
     */
    abstract static class a_2 extends e_2.a_2 {
        protected a_2() {
            super(null);
        }

        @Override
        public final com.google.android.gms.common.api.m a(final Status status) {
            return d(status);
        }

        private static com.google.android.gms.games.h.b.d d(final Status status) {
            return new com.google.android.gms.games.h.b.d() {
                @Override
                public final Status a() {
                    return status;
                }

                @Override
                public final void b() {
                }
            };
        }
    }

    /**
     * The four event loads that extend b differ only in the o() method and callback: u with eh, v
     * with d, x with i, and w with be, each with a null second argument.
     */
    static final class LoadEventsCall extends b {
        @Override
        protected final void a(final com.google.android.gms.common.api.a_2.c anyClient) {
            ((com.google.android.gms.games.internal.m) ((f_2) anyClient).o()).u(new f_2.eh(this), null);
        }
    }

    static final class LoadEventsByPlayerCall extends b {
        @Override
        protected final void a(final com.google.android.gms.common.api.a_2.c anyClient) {
            ((com.google.android.gms.games.internal.m) ((f_2) anyClient).o()).v(new f_2.d(this), null);
        }
    }

    /**
     * Extends a_2 rather than b, so its result is an h.b.d; it passes the int 0 with a bn
     * callback.
     */
    static final class LoadEventsCountCall extends a_2 {
        @Override
        protected final void a(final com.google.android.gms.common.api.a_2.c anyClient) {
            ((com.google.android.gms.games.internal.m) ((f_2) anyClient).o()).b(new f_2.bn(this), 0);
        }
    }

    static final class LoadEventsForPlayersCall extends b {
        @Override
        protected final void a(final com.google.android.gms.common.api.a_2.c anyClient) {
            ((com.google.android.gms.games.internal.m) ((f_2) anyClient).o()).x(new f_2.i(this), null);
        }
    }

    static final class LoadEventsSummaryCall extends b {
        @Override
        protected final void a(final com.google.android.gms.common.api.a_2.c anyClient) {
            ((com.google.android.gms.games.internal.m) ((f_2) anyClient).o()).w(new f_2.be(this), null);
        }
    }

    /**
     * This and LoadPlayerEventsCall pass the call straight to f_2.h instead of going through o(),
     * with true here and false there.
     */
    static final class LoadPlayerEventsAllCall extends i.a_2 {
        protected LoadPlayerEventsAllCall() {
            super(null);
        }

        @Override
        protected final void a(final com.google.android.gms.common.api.a_2.c anyClient) {
            ((f_2) anyClient).h(this, true);
        }
    }

    static final class LoadPlayerEventsCall extends i.a_2 {
        protected LoadPlayerEventsCall() {
            super(null);
        }

        @Override
        protected final void a(final com.google.android.gms.common.api.a_2.c anyClient) {
            ((f_2) anyClient).h(this, false);
        }
    }

    /**
     * Both request loads extend i.a_2 and go through o(): y with a dh callback and null, or g with
     * an ej callback, null and false.
     */
    static final class LoadRequestsCall extends i.a_2 {
        protected LoadRequestsCall() {
            super(null);
        }

        @Override
        protected final void a(final com.google.android.gms.common.api.a_2.c anyClient) {
            ((com.google.android.gms.games.internal.m) ((f_2) anyClient).o()).y(new f_2.dh(this), null);
        }
    }

    static final class LoadRequestsByTypeCall extends i.a_2 {
        protected LoadRequestsByTypeCall() {
            super(null);
        }

        @Override
        protected final void a(final com.google.android.gms.common.api.a_2.c anyClient) {
            ((com.google.android.gms.games.internal.m) ((f_2) anyClient).o()).g(new f_2.ej(this), null, false);
        }
    }
}
