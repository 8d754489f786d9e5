/*
 * Implements the e.l interface on top of the client returned by e_2.a. Methods with no return
 * value look the client up with false, skip all work when it is null and send any RemoteException
 * to f_2.a. Intent builders go through the one-argument e_2.a. Methods returning i build one of
 * the requests j$1 to j$4, pass it to the API client's a or b and return what that gives. The
 * nested bases decide the result each request kind gives for a bare Status.
 */
package com.google.android.gms.games.internal.a;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.e_2;
import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.internal.aa;

public final class j implements com.google.android.gms.games.e.l {
    @Override
    public final void a(com.google.android.gms.common.api.g googleApiClient, com.google.android.gms.games.e.k listener) {
        f_2 client = e_2.a(googleApiClient, false);
        if (client != null) {
            // The listener is wrapped by the API client only after the null check, so with no
            // client nothing is wrapped.
            aa listenerHolder = googleApiClient.a(listener);
            try {
                f_2.dr callback = new f_2.dr(listenerHolder);
                ((com.google.android.gms.games.internal.m) client.o()).d(callback, client.m_3);
            } catch (RemoteException e) {
                // Errors are passed to f_2.a; the caller is not told the call failed.
                f_2.a(e);
            }
        }
    }

    @Override
    public final void a(com.google.android.gms.common.api.g googleApiClient) {
        f_2 client = e_2.a(googleApiClient, false);
        if (client != null) {
            // Calls e with client.m_3, the same value the listener method sends with d.
            try {
                ((com.google.android.gms.games.internal.m) client.o()).e(client.m_3);
            } catch (RemoteException e) {
                f_2.a(e);
            }
        }
    }

    @Override
    public final void c(com.google.android.gms.common.api.g googleApiClient, String requestId) {
        f_2 client = e_2.a(googleApiClient, false);
        if (client != null) {
            // Sends the id with two values read from client.k, c() first and b() second.
            try {
                ((com.google.android.gms.games.internal.m) client.o()).a(requestId, client.k.c(), client.k.b());
            } catch (RemoteException e) {
                f_2.a(e);
            }
        }
    }

    @Override
    public final Intent a(com.google.android.gms.common.api.g googleApiClient, String leaderboardId) {
        // Unlike the methods above, this uses the one-argument e_2.a and does no null check before
        // calling a on its result.
        return e_2.a(googleApiClient).a(leaderboardId);
    }

    @Override
    public final Intent a(com.google.android.gms.common.api.g googleApiClient, int[] leaderboardIds) {
        // Same path as the single-id version, handing the whole array to a.
        return e_2.a(googleApiClient).a(leaderboardIds);
    }

    @Override
    public final com.google.android.gms.common.api.i<com.google.android.gms.games.e.l.b> a(com.google.android.gms.common.api.g googleApiClient,
            String leaderboardId, String collectionId) {
        // This request, like j$1, is handed to the API client's b, while j$3 and j$4 go to a.
        return googleApiClient.b(new j$2(googleApiClient, leaderboardId, collectionId));
    }

    @Override
    public final com.google.android.gms.common.api.i<com.google.android.gms.games.e.l.c> a(com.google.android.gms.common.api.g googleApiClient,
            boolean forceReload, String... playerIds) {
        // playerIds is the varargs array, empty when no ids are given; j$4 stores it as is.
        return googleApiClient.a(new j$4(googleApiClient, forceReload, playerIds));
    }

    @Override
    public final com.google.android.gms.common.api.i<com.google.android.gms.games.e.l.c> a(com.google.android.gms.common.api.g googleApiClient,
            int[] leaderboardIds, int invalidatedCount, boolean forceReload) {
        return googleApiClient.a(new j$3(googleApiClient, leaderboardIds, invalidatedCount, forceReload));
    }

    @Override
    public final com.google.android.gms.common.api.i<com.google.android.gms.games.e.l.a_2> b(com.google.android.gms.common.api.g googleApiClient,
            String playerId) {
        return googleApiClient.b(new j$1(googleApiClient, playerId));
    }

    /**
     * Base for j$3 to j$6: a bare Status becomes a j$c$1.
     */
    abstract static class c extends e_2.a_2 {
        @Override
        public final com.google.android.gms.common.api.m a(Status status) {
            return new j$c$1(status);
        }

        private c(com.google.android.gms.common.api.g googleApiClient) {
            super(googleApiClient);
        }

        /**
         * The private constructor is reachable only from code inside j, so the separate request
         * classes in this package use this one; the byte value is ignored.
         */
        c(com.google.android.gms.common.api.g googleApiClient, byte ignored) {
            this(googleApiClient);
        }

        private static com.google.android.gms.games.e.l.c d(Status status) {
            return new j$c$1(status);
        }
    }

    /**
     * Base for j$2: a bare Status becomes a j$b$1 whose data getters return null.
     */
    abstract static class b extends e_2.a_2 {
        @Override
        public final com.google.android.gms.common.api.m a(Status status) {
            return new j$b$1(status);
        }

        private b(com.google.android.gms.common.api.g googleApiClient) {
            super(googleApiClient);
        }

        /**
         * Exists for the same reason as c's byte constructor.
         */
        b(com.google.android.gms.common.api.g googleApiClient, byte ignored) {
            this(googleApiClient);
        }

        private static com.google.android.gms.games.e.l.b d(Status status) {
            return new j$b$1(status);
        }
    }

    /**
     * Base for j$1: a bare Status becomes a j$a_2$1.
     */
    abstract static class a_2 extends e_2.a_2 {
        @Override
        public final com.google.android.gms.common.api.m a(Status status) {
            return new j$a_2$1(status);
        }

        private a_2(com.google.android.gms.common.api.g googleApiClient) {
            super(googleApiClient);
        }

        a_2(com.google.android.gms.common.api.g googleApiClient, byte ignored) {
            this(googleApiClient);
        }

        private static com.google.android.gms.games.e.l.a_2 d(Status status) {
            return new j$a_2$1(status);
        }
    }
}
