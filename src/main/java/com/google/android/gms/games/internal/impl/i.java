/*
 * Implements t in two ways: most request methods build a one-off anonymous a_2 operation, pass it
 * to client.a and return what that call gives back, while a few read e_2.a(client) directly and
 * return at once. When an operation's a(c) runs, it casts the connected client to f_2 and calls
 * into it, either directly or through o() cast to m with a callback wrapping the operation, so
 * replies come back to that same operation. The nested abstract classes all extend e_2.a_2 and
 * each overrides a(Status) to turn a failure Status into its own result type. Arguments such as
 * size, force and collection are captured as finals and read only when the operation runs.
 */
package com.google.android.gms.games.internal.impl;

import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.e_2;
import com.google.android.gms.games.t;
import com.google.android.gms.games.internal.f_2;

public final class i
        implements t {

    /**
     * {@inheritDoc}
     */
    @Override
    public final Intent a(
            final com.google.android.gms.common.api.g client,
            final com.google.android.gms.games.l player) {
        // Wraps the given player in a new PlayerEntity before passing it on, so the call receives
        // that entity rather than the caller's object.
        return e_2.a(client).a(new PlayerEntity(player));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final com.google.android.gms.common.api.i<t.a_2> a(
            final com.google.android.gms.common.api.g client, final int size) {
        // Passes size with the flags true and false; the overload below passes false and the
        // caller's force instead.
        return client.a(new a_2(client) {

            @Override
            protected final void a(
                    com.google.android.gms.common.api.a_2.c client) {
                ((f_2) client)
                        .a(this, size, true, false);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final com.google.android.gms.common.api.i<t.a_2> a(
            final com.google.android.gms.common.api.g client, final int size,
            final boolean force) {
        // Same call with the first flag false and force forwarded.
        return client.a(new a_2(client) {

            @Override
            protected final void a(
                    com.google.android.gms.common.api.a_2.c client) {
                ((f_2) client)
                        .a(this, size, false, force);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final com.google.android.gms.common.api.i<t.a_2> a(
            final com.google.android.gms.common.api.g client,
            final String collection) {
        // Defaults force to false and delegates to the three-argument overload, so both share one
        // code path.
        return a(client, collection, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final com.google.android.gms.common.api.i<t.a_2> a(
            final com.google.android.gms.common.api.g client,
            final String collection, final boolean force) {
        // collection is forwarded unchanged; nothing here checks it for null or for a known value.
        return client.a(new a_2(client) {

            @Override
            protected final void a(
                    com.google.android.gms.common.api.a_2.c client) {
                ((f_2) client)
                        .a(this, collection, force);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final com.google.android.gms.common.api.i<t.a_2> a(
            final com.google.android.gms.common.api.g client, boolean force) {
        // Goes through o() cast to m rather than calling f_2 directly, and hands c a dk callback
        // wrapping this operation along with force.
        return client.a(new a_2(client) {

            @Override
            protected final void a(com.google.android.gms.common.api.a_2.c client) {
                ((com.google.android.gms.games.internal.m) ((f_2) client).o())
                        .c(new f_2.dk(this), force);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String a(com.google.android.gms.common.api.g client) {
        // Returns synchronously from e_2.a(client); no operation is queued.
        return e_2.a(client).s();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final com.google.android.gms.common.api.i<t.a_2> b(
            final com.google.android.gms.common.api.g client, final int size) {
        // Fixes the string argument to "played_with" and passes size with true and false,
        // mirroring the size-only overload above.
        return client.a(new a_2(client) {

            @Override
            protected final void a(com.google.android.gms.common.api.a_2.c client) {
                ((f_2) client)
                        .a(this, "played_with", size, true, false);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final com.google.android.gms.common.api.i<t.a_2> b(
            final com.google.android.gms.common.api.g client, final int count,
            final boolean forceReload) {

        // Same call with the first flag false and forceReload forwarded; count and forceReload are
        // captured as finals for the anonymous operation.
        return client.a(new a_2(client) {

            @Override
            protected final void a(com.google.android.gms.common.api.a_2.c client) {
                ((f_2) client)
                        .a(this, "played_with", count, false, forceReload);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final com.google.android.gms.games.l b(com.google.android.gms.common.api.g client) {
        // Returned synchronously from e_2.a(client).t(), with no operation queued.
        return e_2.a(client).t();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Intent c(com.google.android.gms.common.api.g client) {
        // The Intent also comes synchronously from e_2.a(client).
        return e_2.a(client).z();
    }

    // ----- private support methods and derived classes -----
    abstract static class f extends e_2.a_2 {

        /**
         * The families f, c, g, b, e and d all pass null to e_2.a_2, whereas a_2 forwards the
         * client it is given.
         */
        protected f() {
            super(null);
        }

        /**
         * Builds a t.g whose only content is the given Status.
         */
        private static t.g d(final Status status) {

            return new t.g() {

                @Override
                public final Status a() {
                    return status;
                }
            };
        }

        /**
         * Overrides e_2.a_2's hook so that a Status maps to the t.g built by d.
         */
        @Override
        protected final com.google.android.gms.common.api.m a(Status status) {
            return d(status);
        }
    }

    abstract static class c extends e_2.a_2 {

        protected c() {
            super(null);
        }

        /**
         * The t.c built here returns the Status from a(), and its b() is a no-op.
         */
        private static t.c d(final Status status) {

            return new t.c() {

                @Override
                public final Status a() {
                    return status;
                }

                @Override
                public final void b() {
                    // Do nothing
                }
            };
        }

        @Override
        protected final com.google.android.gms.common.api.m a(Status status) {
            return d(status);
        }
    }

    abstract static class g extends e_2.a_2 {

        protected g() {
            super(null);
        }

        /**
         * Identity mapping: for this family the Status itself is the result, so a(Status) returns
         * it unchanged.
         */
        private static Status d(Status status) {
            return status;
        }

        @Override
        protected final com.google.android.gms.common.api.m a(Status status) {
            return d(status);
        }
    }

    abstract static class b extends e_2.a_2 {

        protected b() {
            super(null);
        }

        /**
         * Unlike the other families, this builds a DataHolder with DataHolder.b from status.i and
         * wraps it in h.f, so the result is data-backed rather than a plain Status holder.
         */
        private static t.b d(Status status) {
            return new com.google.android.gms.games.internal.h.f(DataHolder.b(status.i));
        }

        @Override
        protected final com.google.android.gms.common.api.m a(Status status) {
            return d(status);
        }
    }

    abstract static class e extends e_2.a_2 {

        protected e() {
            super(null);
        }

        /**
         * Builds a t.f exposing only the Status.
         */
        private static t.f d(final Status status) {
            return new t.f() {

                @Override
                public final Status a() {
                    return status;
                }
            };
        }

        /**
         * Public here, while f, c, g and b keep this override protected.
         */
        @Override
        public final com.google.android.gms.common.api.m a(Status status) {
            return d(status);
        }
    }

    abstract static class d extends e_2.a_2 {

        protected d() {
            super(null);
        }

        /**
         * Builds a t.d exposing only the Status.
         */
        private static t.d d(final Status status) {
            return new t.d() {

                @Override
                public final Status a() {
                    return status;
                }
            };
        }

        @Override
        public final com.google.android.gms.common.api.m a(Status status) {
            return d(status);
        }
    }

    /**
     * The only nested family that is public and takes a client, which it forwards to e_2.a_2; the
     * anonymous operations in this class pass the client given to the request method.
     */
    public abstract static class a_2 extends e_2.a_2 {

        protected a_2(com.google.android.gms.common.api.g client) {
            super(client);
        }

        /**
         * Failure result for these requests: a() returns the Status and b() is a no-op.
         */
        private static t.a_2 d(final Status status) {
            return new t.a_2() {

                @Override
                public final Status a() {
                    return status;
                }

                @Override
                public final void b() {
                    // Do nothing
                }

                // Each call builds a new m over DataHolder.b(14), so repeated calls return
                // separate objects; the 14 is fixed here and not taken from status.
                @Override
                public final com.google.android.gms.games.m c() {
                    return new com.google.android.gms.games.m(DataHolder.b(14));
                }
            };
        }

        /**
         * Public override that maps any failure Status to the t.a_2 built by d.
         */
        @Override
        public final com.google.android.gms.common.api.m a(Status status) {
            return d(status);
        }
    }
}
