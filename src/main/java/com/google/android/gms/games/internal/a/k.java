/*
 * Implements the real-time multiplayer interface c by forwarding to the client from e_2.a. The two
 * config methods wrap up to three listeners from the config, letting the second and third be
 * absent, and pass them with config values to the o() object. Message senders and Intent builders
 * go straight through the one-argument e_2.a and return its result. The two room-id methods call d
 * or c on the client with 0.
 */
package com.google.android.gms.games.internal.a;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.games.e_2;
import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.internal.aa;

import java.util.List;

public final class k implements com.google.android.gms.games.multiplayer.realtime.c {
    @Override
    public final void a(com.google.android.gms.common.api.g apiClient, com.google.android.gms.games.multiplayer.realtime.f config) {
        f_2 gamesClient = e_2.a(apiClient, false);
        if (gamesClient != null) {
            // config.a() goes straight to apiClient.a, unlike c() and d(), which pass through the
            // null-tolerant helper.
            aa mainHolder = apiClient.a(config.a());
            aa secondHolder = a(apiClient, config.c());
            aa thirdHolder = a(apiClient, config.d());
            try {
                // The callback holds all three holders, and a holder left null by the helper is
                // passed on as null.
                f_2.ed callback = new f_2.ed(mainHolder, secondHolder, thirdHolder);
                ((com.google.android.gms.games.internal.m) gamesClient.o()).a(callback, gamesClient.l, config.e(), config.f(), config.g(), false, gamesClient.m_3);
            } catch (RemoteException e) {
                f_2.a(e);
            }
        }
    }

    @Override
    public final void b(com.google.android.gms.common.api.g apiClient, com.google.android.gms.games.multiplayer.realtime.f config) {
        // Same as the other config method except that the remote call takes config.b() in place of
        // e(), f() and g().
        f_2 gamesClient = e_2.a(apiClient, false);
        if (gamesClient != null) {
            aa mainHolder = apiClient.a(config.a());
            aa secondHolder = a(apiClient, config.c());
            aa thirdHolder = a(apiClient, config.d());
            try {
                f_2.ed callback = new f_2.ed(mainHolder, secondHolder, thirdHolder);
                ((com.google.android.gms.games.internal.m) gamesClient.o()).a(callback, gamesClient.l, config.b(), false, gamesClient.m_3);
            } catch (RemoteException e) {
                f_2.a(e);
            }
        }
    }

    @Override
    public final void a(com.google.android.gms.common.api.g apiClient, com.google.android.gms.games.multiplayer.realtime.k invitationListener,
            String invitationId) {
        f_2 gamesClient = e_2.a(apiClient, false);
        if (gamesClient != null) {
            // Only one listener is wrapped here, and the invitation id goes to c together with the
            // callback.
            aa listenerHolder = apiClient.a(invitationListener);
            try {
                ((com.google.android.gms.games.internal.m) gamesClient.o()).c(new f_2.ed(listenerHolder), invitationId);
            } catch (RemoteException e) {
                f_2.a(e);
            }
        }
    }

    /**
     * Returns null for a null listener instead of wrapping it; for example, a config whose d() is
     * null yields a null third holder.
     */
    private static <L> aa<L> a(com.google.android.gms.common.api.g apiClient, L listener) {
        return listener == null ? null : apiClient.a(listener);
    }

    @Override
    public final int a(com.google.android.gms.common.api.g apiClient,
            com.google.android.gms.games.multiplayer.realtime.c.a_2 listener, byte[] message, String roomId, String recipientParticipantId) {
        // The listener may be null, in which case a null holder is passed on.
        aa listenerHolder = a(apiClient, listener);
        // No null check on the looked-up client here; the int returned by its a is passed back
        // unchanged.
        return e_2.a(apiClient).a(listenerHolder, message, roomId, recipientParticipantId);
    }

    @Override
    public final int a(com.google.android.gms.common.api.g apiClient, byte[] data, String roomId) {
        return e_2.a(apiClient).a(data, roomId);
    }

    @Override
    public final int a(com.google.android.gms.common.api.g apiClient, byte[] data, String roomId, String participantId) {
        // A single participant id is wrapped in a one-element array so the same array-taking a is
        // used.
        return e_2.a(apiClient).a(data, roomId, new String[]{participantId});
    }

    @Override
    public final int a(com.google.android.gms.common.api.g apiClient, byte[] data, String roomId, List<String> participantIds) {
        // The array is sized to the list, so a list of three ids gives a three-element array in
        // list order; an empty list gives an empty array.
        String[] recipients = participantIds.toArray(new String[participantIds.size()]);
        return e_2.a(apiClient).a(data, roomId, recipients);
    }

    @Override
    public final Intent a(com.google.android.gms.common.api.g apiClient, int minParticipantsToStart, int minParticipantsToExclude) {
        // Passes both ints to b with true as the third value; the four-argument overload lets the
        // caller choose that value.
        return e_2.a(apiClient).b(minParticipantsToStart, minParticipantsToExclude, true);
    }

    @Override
    public final Intent a(com.google.android.gms.common.api.g apiClient, int minParticipantsToStart, int minParticipantsToExclude, boolean excludingInvitations) {
        return e_2.a(apiClient).b(minParticipantsToStart, minParticipantsToExclude, excludingInvitations);
    }

    @Override
    public final Intent a(com.google.android.gms.common.api.g apiClient, com.google.android.gms.games.multiplayer.realtime.d room,
            int displayMode) {
        return e_2.a(apiClient).a(room, displayMode);
    }

    @Override
    public final void a(com.google.android.gms.common.api.g apiClient, String roomId) {
        f_2 gamesClient = e_2.a(apiClient, false);
        if (gamesClient != null) {
            // Calls d with the room id and 0; if the client is null nothing happens.
            gamesClient.d(roomId, 0);
        }
    }

    @Override
    public final void b(com.google.android.gms.common.api.g apiClient, String roomId) {
        f_2 gamesClient = e_2.a(apiClient, false);
        if (gamesClient != null) {
            // Mirror of the previous method using c instead of d, also with 0.
            gamesClient.c(roomId, 0);
        }
    }
}
