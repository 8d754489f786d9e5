// Stand-in for Play Games' client (obfuscated name f, kept as f_2 as the tree names it; Play
// Services is a sign-in service and not on Maven Central). GamesClientImpl is the same client under
// its readable name; the api client g builds one.
package com.google.android.gms.games.internal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Gravity;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.e_2;
import com.google.android.gms.games.l;
import com.google.android.gms.internal.aa;

/**
 * The games client of one signed-in account. Calls reach the games service m through o(), or
 * through the helpers here; the nested callbacks carry the service's answers back to the call or
 * to the listeners they were built around.
 */
public class f_2 implements com.google.android.gms.common.api.a_2.c {

	/** Event increments waiting to be sent; the library flushes them before each quest call. */
	public final EventIncrements a = new EventIncrements();
	/** Where quest popups show. */
	public final PopupLocation k = new PopupLocation();
	/** The window that room popups show over; this host has none. */
	public final IBinder l = null;
	/** This client's id at the games service. */
	public final long m_3;
	public final Context d_3;
	private final com.google.android.gms.games.internal.m service;

	public f_2(Context context, String accountName) {
		this.d_3 = context;
		this.service = new com.google.android.gms.games.internal.m(context, accountName);
		this.m_3 = service.clientId;
	}

	public final void connect() {
		service.connect();
	}

	public final void disconnect() {
		service.disconnect();
	}

	public final boolean isConnected() {
		return service.isConnected();
	}

	/** The games service. */
	public final Object o() {
		return service;
	}

	/** A service that died is only logged; the call it failed gets status SERVICE_DIED. */
	public static void a(RemoteException e) {
		j.a("GamesClientImpl", "service died: " + e);
	}

	/** The current player's id. */
	public final String s() {
		return service.player().getPlayerId();
	}

	/** The current player. */
	public final l t() {
		return service.player();
	}

	/** Submits a score; with a call, the player's best score afterwards reaches it. */
	public final void a(e_2.a_2<?> call, String leaderboardId, long score, String scoreTag) throws RemoteException {
		service.submitScore(call == null ? null : new Op(call), leaderboardId, score, scoreTag);
	}

	/** The first page of players to invite, or the next page after the last one loaded. */
	public final void a(e_2.a_2<?> call, int pageSize, boolean firstPage, boolean forceReload) {
		service.loadPlayerPage(new Op(call), "invitable", pageSize, firstPage);
	}

	/** A page of the players in a collection, such as "played_with". */
	public final void a(e_2.a_2<?> call, String collection, int pageSize, boolean firstPage, boolean forceReload) {
		service.loadPlayerPage(new Op(call), collection, pageSize, firstPage);
	}

	public final void a(e_2.a_2<?> call, String playerId, boolean forceReload) {
		service.loadPlayer(new Op(call), playerId);
	}

	/** Dismisses an invitation of the type (0 real-time, 1 turn-based): it is no longer listed. */
	public final void c(String invitationId, int type) {
		service.dismissInvitation(invitationId, type);
	}

	/** Declines an invitation of the type (0 real-time, 1 turn-based). */
	public final void d(String invitationId, int type) {
		service.declineInvitation(invitationId, type);
	}

	/** Sends a reliable message to one player in a room; the listener hears whether it arrived. */
	public final int a(aa<?> listener, byte[] message, String roomId, String recipientId) {
		return service.sendReliable(listener, message, roomId, recipientId);
	}

	/** Sends an unreliable message to everyone else in a room. */
	public final int a(byte[] message, String roomId) {
		return service.sendUnreliable(message, roomId, null);
	}

	public final int a(byte[] message, String roomId, String[] recipientIds) {
		return service.sendUnreliable(message, roomId, recipientIds);
	}

	public final int D() {
		return com.google.android.gms.games.internal.m.MAX_MATCH_DATA;
	}

	public final int F() {
		return com.google.android.gms.games.internal.m.MAX_REQUEST_PAYLOAD;
	}

	public final int G() {
		return com.google.android.gms.games.internal.m.MAX_REQUEST_LIFETIME_DAYS;
	}

	public final int H() {
		return com.google.android.gms.games.internal.m.MAX_SNAPSHOT_DATA;
	}

	public final int I() {
		return com.google.android.gms.games.internal.m.MAX_COVER_IMAGE;
	}

	/** Whether this host can record video: from Android 5 on. */
	public final boolean K() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	// ----- intents for the games app's screens -----

	/** An intent for one of the games app's screens, for this game. */
	protected final Intent show(String screen) {
		return new Intent("com.google.android.gms.games." + screen).putExtra("game_id", d_3.getPackageName());
	}

	public final Intent v() {
		return show("SHOW_LEADERBOARDS");
	}

	public final Intent a(String leaderboardId, int timeSpan) {
		return show("SHOW_LEADERBOARD").putExtra("leaderboard_id", leaderboardId).putExtra("time_span", timeSpan);
	}

	public final Intent a(String questId) {
		return show("SHOW_QUEST").putExtra("quest_id", questId);
	}

	public final Intent a(int[] questStates) {
		return show("SHOW_QUESTS").putExtra("quest_states", questStates);
	}

	public final Intent x() {
		return show("SHOW_MATCH_INBOX");
	}

	public final Intent a(int minPlayers, int maxPlayers, boolean allowAutomatch) {
		return show("SELECT_TURN_BASED_OPPONENTS").putExtra("min_players", minPlayers)
				.putExtra("max_players", maxPlayers).putExtra("allow_automatch", allowAutomatch);
	}

	public final Intent b(int minPlayers, int maxPlayers, boolean allowAutomatch) {
		return show("SELECT_REAL_TIME_OPPONENTS").putExtra("min_players", minPlayers)
				.putExtra("max_players", maxPlayers).putExtra("allow_automatch", allowAutomatch);
	}

	public final Intent a(com.google.android.gms.games.multiplayer.realtime.d room, int minPlayers) {
		return show("SHOW_WAITING_ROOM").putExtra("room_id", room.getRoomId()).putExtra("min_players", minPlayers);
	}

	public final Intent a(String title, boolean allowAdd, boolean allowDelete, int maxSnapshots) {
		return show("SELECT_SNAPSHOT").putExtra("title", title).putExtra("allow_add", allowAdd)
				.putExtra("allow_delete", allowDelete).putExtra("max_snapshots", maxSnapshots);
	}

	/**
	 * The screen that sends a request to the players picked there (see m.sendRequest). A payload or
	 * lifetime over the limits is refused; a lifetime of 0 or less means the longest.
	 */
	public final Intent a(int type, byte[] payload, int lifetimeDays, Bitmap icon, String description) {
		if (payload.length > F() || lifetimeDays > G()) {
			throw new IllegalArgumentException("Request payload or lifetime over the limit");
		}
		return show("SEND_REQUEST").putExtra("type", type).putExtra("payload", payload)
				.putExtra("lifetime_days", lifetimeDays > 0 ? lifetimeDays : G()).putExtra("icon", icon)
				.putExtra("description", description);
	}

	public final Intent E() {
		return show("SHOW_REQUEST_INBOX");
	}

	public final Intent a(PlayerEntity player) {
		return show("SHOW_PLAYER").putExtra("player_id", player.getPlayerId());
	}

	public final Intent z() {
		return show("SEARCH_PLAYERS");
	}

	public final Intent J() {
		return show("SHOW_VIDEO_OVERLAY");
	}

	// ----- calls only the detached request classes make (gaps/gms.md 6.2); not served here -----

	public final void a(e_2.a_2<?> call) {
		refuse(call);
	}

	public final void a(e_2.a_2<?> call, boolean flag) {
		refuse(call);
	}

	public final void b(e_2.a_2<?> call, boolean flag) {
		refuse(call);
	}

	public final void c(e_2.a_2<?> call, boolean flag) {
		refuse(call);
	}

	public final void d(e_2.a_2<?> call, boolean flag) {
		refuse(call);
	}

	public final void e(e_2.a_2<?> call, boolean flag) {
		refuse(call);
	}

	public final void f(e_2.a_2<?> call, boolean flag) {
		refuse(call);
	}

	public final void g(e_2.a_2<?> call, boolean flag) {
		refuse(call);
	}

	public final void h(e_2.a_2<?> call, boolean flag) {
		refuse(call);
	}

	public final void b(e_2.a_2<?> call, String collection, boolean flag) {
		refuse(call);
	}

	private static void refuse(e_2.a_2<?> call) {
		call.fail(new Status(com.google.android.gms.games.internal.m.NOT_SERVED));
	}

	/** Nothing in the library increments events, so there is never anything to send. */
	public static final class EventIncrements {

		public void b() {
		}

		public void flush() {
			b();
		}
	}

	/** Quest popups show at the top of the screen, over no particular window. */
	public static final class PopupLocation {

		public IBinder b() {
			return null;
		}

		public Bundle c() {
			Bundle location = new Bundle();
			location.putInt("gravity", Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			return location;
		}
	}

	// ----- callbacks -----

	/** Carries the service's answer back to the call it was built for. */
	public static class Op implements com.google.android.gms.games.internal.k {

		private final e_2.a_2<?> call;

		public Op(e_2.a_2<?> call) {
			this.call = call;
		}

		@Override
		public final void deliver(com.google.android.gms.common.api.m result) {
			call.setResult(result);
		}

		@Override
		public final void fail(int statusCode) {
			call.fail(new Status(statusCode));
		}
	}

	// One callback class per call site, as the library names them; each answers its call.
	public static final class ab extends Op { public ab(e_2.a_2<?> call) { super(call); } }
	public static final class ad extends Op { public ad(e_2.a_2<?> call) { super(call); } }
	public static final class aj extends Op { public aj(e_2.a_2<?> call) { super(call); } }
	public static final class ak extends Op { public ak(e_2.a_2<?> call) { super(call); } }
	public static final class al extends Op { public al(e_2.a_2<?> call) { super(call); } }
	public static final class au extends Op { public au(e_2.a_2<?> call) { super(call); } }
	public static final class aw extends Op { public aw(e_2.a_2<?> call) { super(call); } }
	public static final class bd extends Op { public bd(e_2.a_2<?> call) { super(call); } }
	public static final class be extends Op { public be(e_2.a_2<?> call) { super(call); } }
	public static final class bg extends Op { public bg(e_2.a_2<?> call) { super(call); } }
	public static final class bn extends Op { public bn(e_2.a_2<?> call) { super(call); } }
	public static final class bq extends Op { public bq(e_2.a_2<?> call) { super(call); } }
	public static final class br extends Op { public br(e_2.a_2<?> call) { super(call); } }
	public static final class bu extends Op { public bu(e_2.a_2<?> call) { super(call); } }
	public static final class d extends Op { public d(e_2.a_2<?> call) { super(call); } }
	public static final class df extends Op { public df(e_2.a_2<?> call) { super(call); } }
	public static final class dg extends Op { public dg(e_2.a_2<?> call) { super(call); } }
	public static final class dh extends Op { public dh(e_2.a_2<?> call) { super(call); } }
	public static final class di extends Op { public di(e_2.a_2<?> call) { super(call); } }
	public static final class dj extends Op { public dj(e_2.a_2<?> call) { super(call); } }
	public static final class dk extends Op { public dk(e_2.a_2<?> call) { super(call); } }
	public static final class dn extends Op { public dn(e_2.a_2<?> call) { super(call); } }
	public static final class do_ extends Op { public do_(e_2.a_2<?> call) { super(call); } }
	public static final class ds extends Op { public ds(e_2.a_2<?> call) { super(call); } }
	public static final class dz extends Op { public dz(e_2.a_2<?> call) { super(call); } }
	public static final class ea extends Op { public ea(e_2.a_2<?> call) { super(call); } }
	public static final class eb extends Op { public eb(e_2.a_2<?> call) { super(call); } }
	public static final class eh extends Op { public eh(e_2.a_2<?> call) { super(call); } }
	public static final class ej extends Op { public ej(e_2.a_2<?> call) { super(call); } }
	public static final class el extends Op { public el(e_2.a_2<?> call) { super(call); } }
	public static final class em extends Op { public em(e_2.a_2<?> call) { super(call); } }
	public static final class en extends Op { public en(e_2.a_2<?> call) { super(call); } }
	public static final class eo extends Op { public eo(e_2.a_2<?> call) { super(call); } }
	public static final class es extends Op { public es(e_2.a_2<?> call) { super(call); } }
	public static final class ev extends Op { public ev(e_2.a_2<?> call) { super(call); } }
	public static final class ew extends Op { public ew(e_2.a_2<?> call) { super(call); } }
	public static final class ex extends Op { public ex(e_2.a_2<?> call) { super(call); } }
	public static final class ey extends Op { public ey(e_2.a_2<?> call) { super(call); } }
	public static final class fa extends Op { public fa(e_2.a_2<?> call) { super(call); } }
	public static final class fb extends Op { public fb(e_2.a_2<?> call) { super(call); } }
	public static final class fd extends Op { public fd(e_2.a_2<?> call) { super(call); } }
	public static final class ff extends Op { public ff(e_2.a_2<?> call) { super(call); } }
	public static final class fh extends Op { public fh(e_2.a_2<?> call) { super(call); } }
	public static final class i extends Op { public i(e_2.a_2<?> call) { super(call); } }
	public static final class k extends Op { public k(e_2.a_2<?> call) { super(call); } }
	public static final class m extends Op { public m(e_2.a_2<?> call) { super(call); } }
	public static final class o extends Op { public o(e_2.a_2<?> call) { super(call); } }
	public static final class r extends Op { public r(e_2.a_2<?> call) { super(call); } }
	public static final class s extends Op { public s(e_2.a_2<?> call) { super(call); } }
	public static final class t extends Op { public t(e_2.a_2<?> call) { super(call); } }
	public static final class v extends Op { public v(e_2.a_2<?> call) { super(call); } }
	public static final class x extends Op { public x(e_2.a_2<?> call) { super(call); } }
	public static final class z extends Op { public z(e_2.a_2<?> call) { super(call); } }

	public static final class dq extends Op {

		/** The milestone being claimed. */
		public dq(e_2.a_2<?> call, String milestoneId) {
			super(call);
		}
	}

	/** Tells a turn-based match listener of matches that other players changed. */
	public static final class cs {

		private final aa<?> listener;

		public cs(aa<?> listener) {
			this.listener = listener;
		}

		void a(com.google.android.gms.games.multiplayer.a.c match) {
			((com.google.android.gms.games.multiplayer.a.b) listener.a()).a(match);
		}
	}

	/** Tells a quest listener of the player's quests that changed state. */
	public static final class dr {

		private final aa<?> listener;

		public dr(aa<?> listener) {
			this.listener = listener;
		}

		void a(com.google.android.gms.games.e.f quest) {
			((com.google.android.gms.games.e.k) listener.a()).a(quest);
		}
	}

	/** Tells a request listener of requests that reached the player. */
	public static final class dv {

		private final aa<?> listener;

		public dv(aa<?> listener) {
			this.listener = listener;
		}

		void a(com.google.android.gms.games.f.a_2 request) {
			((com.google.android.gms.games.f.i) listener.a()).a(request);
		}
	}

	/** Holds a capture overlay listener; this host shows no overlay, so there is nothing to tell it. */
	public static final class p {

		public p(aa<?> listener) {
		}
	}

	/**
	 * Tells the listeners of a room the player is in: its own room listener of the player's changes,
	 * the message listener of messages, and the peer listener of other players' changes.
	 */
	public static final class ed {

		private final aa<?> rooms;
		private final aa<?> messages;
		private final aa<?> peers;

		public ed(aa<?> rooms) {
			this(rooms, null, null);
		}

		public ed(aa<?> rooms, aa<?> messages, aa<?> peers) {
			this.rooms = rooms;
			this.messages = messages;
			this.peers = peers;
		}

		void roomChanged(int statusCode, com.google.android.gms.games.multiplayer.realtime.d room) {
			((com.google.android.gms.games.multiplayer.realtime.k) rooms.a()).a(statusCode, room);
		}

		void peersChanged(com.google.android.gms.games.multiplayer.realtime.d room) {
			if (peers != null) {
				((com.google.android.gms.games.multiplayer.realtime.k) peers.a()).a(com.google.android.gms.games.internal.m.OK, room);
			}
		}

		void message(String senderId, byte[] message, boolean reliable) {
			if (messages != null) {
				((com.google.android.gms.games.multiplayer.realtime.b) messages.a()).a(senderId, message, reliable);
			}
		}
	}
}
