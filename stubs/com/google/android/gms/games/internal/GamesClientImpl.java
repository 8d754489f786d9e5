// Stand-in for Play Games' client under its readable name: the client f_2, with the names the
// de-obfuscated code calls.
package com.google.android.gms.games.internal;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.games.Game;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.internal.ListenerHolder;

public class GamesClientImpl extends f_2 implements Api.Client {

	/** The same id as m_3. */
	public final long clientId;
	/** The same as a. */
	public final EventIncrements eventIncrementManager;

	public GamesClientImpl(Context context, String accountName) {
		super(context, accountName);
		this.clientId = m_3;
		this.eventIncrementManager = a;
	}

	/** The games service; m itself, which this class's nested callback m hides. */
	public com.google.android.gms.games.internal.m getService() {
		return (com.google.android.gms.games.internal.m) o();
	}

	/**
	 * Play Services' GamesClientImpl reaches its service through a binder whose calls can throw
	 * RemoteException; this stub calls the m object that f_2 builds itself, with no try or catch.
	 */
	public void incrementAchievement(String id, int numSteps) {
		getService().incrementAchievement(id, numSteps);
	}

	public Game getCurrentGame() {
		return getService().game();
	}

	public Intent getInvitationInboxIntent() {
		return show("SHOW_INVITATION_INBOX");
	}

	public static void handleRemoteException(RemoteException e) {
		a(e);
	}

	public static final class AchievementsLoadedCallback extends Op {
		public AchievementsLoadedCallback(Games.BaseGamesApiMethodImpl<?> call) { super(call); }
	}

	public static final class ExtendedGamesLoadedCallback extends Op {
		public ExtendedGamesLoadedCallback(Games.BaseGamesApiMethodImpl<?> call) { super(call); }
	}

	public static final class GameInstancesLoadedCallback extends Op {
		public GameInstancesLoadedCallback(Games.BaseGamesApiMethodImpl<?> call) { super(call); }
	}

	public static final class GamesLoadedCallback extends Op {
		public GamesLoadedCallback(Games.BaseGamesApiMethodImpl<?> call) { super(call); }
	}

	public static final class InvitationsLoadedCallback extends Op {
		public InvitationsLoadedCallback(Games.BaseGamesApiMethodImpl<?> call) { super(call); }
	}

	public static final class ResultsLoadedCallback extends Op {
		public ResultsLoadedCallback(Games.BaseGamesApiMethodImpl<?> call) { super(call); }
	}

	/** Tells an invitation listener of invitations that reached the player. */
	public static final class InvitationReceivedCallback {

		private final ListenerHolder<?> listener;

		public InvitationReceivedCallback(ListenerHolder<?> listener) {
			this.listener = listener;
		}

		void a(Invitation invitation) {
			((OnInvitationReceivedListener) listener.a()).onInvitationReceived(invitation);
		}
	}
}
