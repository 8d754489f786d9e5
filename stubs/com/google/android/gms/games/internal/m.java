// Stand-in for the Play Games service (obfuscated name m, the service's binder; Play Services is a
// sign-in service and not on Maven Central). It keeps what its clients give it on this machine and
// computes every answer from that.
package com.google.android.gms.games.internal;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.drive.s;
import com.google.android.gms.games.Game;
import com.google.android.gms.games.GameBuffer;
import com.google.android.gms.games.GamesMetadata;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.a.c;
import com.google.android.gms.games.multiplayer.l;
import com.google.android.gms.games.multiplayer.realtime.d;
import com.google.android.gms.internal.aa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One client's binding to the games service of this machine. Every binding of an app shares the
 * app's store: the players signed in, their achievements, scores, quests, requests, saved games,
 * matches and rooms. A binding acts for the player its client signed in, as a service knows who
 * calls it. Answers go to the callback k of each call, listeners hear what other players did.
 */
public class m {

	/** Status codes of this service. */
	public static final int OK = 0;
	/** The service went away during the call. */
	public static final int SERVICE_DIED = 1;
	/** A request that only the detached request classes make (gaps/gms.md 6.2); not served. */
	public static final int NOT_SERVED = 2;
	/** No such leaderboard, player, quest, request, snapshot, match, room or invitation. */
	public static final int NOT_FOUND = 3;
	/** The player may not do that now: not their turn, already accepted or claimed, too few players. */
	public static final int NOT_ALLOWED = 4;
	/** Data over the limit. */
	public static final int TOO_LARGE = 5;
	/** An opened snapshot was written elsewhere since: see g.o.d. */
	public static final int CONFLICT = 6;
	/** The api client disconnected before the call could run. */
	public static final int INTERRUPTED = 7;

	public static final int MAX_MATCH_DATA = 128 * 1024;
	public static final int MAX_REQUEST_PAYLOAD = 2 * 1024;
	public static final int MAX_REQUEST_LIFETIME_DAYS = 14;
	public static final int MAX_SNAPSHOT_DATA = 3 * 1024 * 1024;
	public static final int MAX_COVER_IMAGE = 800 * 1024;

	/** The snapshot conflict policy that hands conflicts to the game; any other keeps the newest. */
	public static final int CONFLICT_MANUAL = -1;

	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final int REAL_TIME = 0;
	private static final int TURN_BASED = 1;
	/** One store per application; an app has one application while it runs. */
	private static final Map<Context, Store> STORES = new HashMap<Context, Store>();

	final long clientId;
	private final Context host;
	private final Store store;
	private final PlayerEntity player;
	private final Map<String, Integer> pageEnds = new HashMap<String, Integer>();
	private boolean connected;
	private GamesClientImpl.InvitationReceivedCallback invitationListener;
	private f_2.cs matchListener;
	private f_2.dv requestListener;
	private f_2.dr questListener;

	/** Binds a client to the service, signing the account in; its player is made on first sign-in. */
	m(Context host, String accountName) {
		this.host = host;
		synchronized (STORES) {
			Store shared = STORES.get(host.getApplicationContext());
			if (shared == null) {
				shared = new Store();
				STORES.put(host.getApplicationContext(), shared);
			}
			this.store = shared;
		}
		PlayerEntity known = store.accounts.get(accountName);
		if (known == null) {
			known = new PlayerEntity("p" + (store.accounts.size() + 1), accountName.split("@")[0]);
			store.accounts.put(accountName, known);
		}
		this.player = known;
		store.bindings.add(this);
		this.clientId = store.bindings.size();
	}

	// ----- connection, players -----

	void connect() {
		if (!connected) {
			Integer sessions = store.sessions.get(me());
			store.sessions.put(me(), sessions == null ? 1 : sessions + 1);
			connected = true;
		}
	}

	/** Disconnecting drops the listeners registered through this binding. */
	void disconnect() {
		connected = false;
		invitationListener = null;
		matchListener = null;
		requestListener = null;
		questListener = null;
	}

	boolean isConnected() {
		return connected;
	}

	PlayerEntity player() {
		return player;
	}

	private String me() {
		return player.getPlayerId();
	}

	private PlayerEntity playerById(String playerId) {
		for (PlayerEntity known : store.accounts.values()) {
			if (known.getPlayerId().equals(playerId)) {
				return known;
			}
		}
		return null;
	}

	/** The connected bindings of a player, to tell its listeners. */
	private List<m> clientsOf(String playerId) {
		List<m> clients = new ArrayList<m>();
		for (m binding : store.bindings) {
			if (binding.connected && binding.me().equals(playerId)) {
				clients.add(binding);
			}
		}
		return clients;
	}

	private m binding(long id) {
		return store.bindings.get((int) id - 1);
	}

	void loadPlayer(k callback, String playerId) {
		PlayerEntity found = playerById(playerId);
		if (found == null) {
			callback.fail(NOT_FOUND);
		} else {
			callback.deliver(players(Collections.singletonList(found)));
		}
	}

	/**
	 * A page of a player list: "invitable" (every other player signed in here) or "played_with"
	 * (those met in a match or room). The first page starts the list again, each later one goes on
	 * where the last ended, and past the end pages are empty.
	 */
	void loadPlayerPage(k callback, String collection, int pageSize, boolean firstPage) {
		List<PlayerEntity> all = new ArrayList<PlayerEntity>();
		if ("invitable".equals(collection)) {
			all.addAll(store.accounts.values());
			all.remove(player);
		} else if ("played_with".equals(collection)) {
			for (String id : playedWith(me())) {
				all.add(playerById(id));
			}
		} else {
			callback.fail(NOT_FOUND);
			return;
		}
		Integer end = pageEnds.get(collection);
		int start = Math.min(firstPage || end == null ? 0 : end, all.size());
		List<PlayerEntity> page = all.subList(start, Math.min(start + pageSize, all.size()));
		pageEnds.put(collection, start + page.size());
		callback.deliver(players(page));
	}

	/** The players connected to this machine's service now. */
	public void c(k callback, boolean forceReload) {
		Set<PlayerEntity> online = new LinkedHashSet<PlayerEntity>();
		for (m binding : store.bindings) {
			if (binding.connected) {
				online.add(binding.player);
			}
		}
		callback.deliver(players(new ArrayList<PlayerEntity>(online)));
	}

	private static com.google.android.gms.games.t.a_2 players(final List<PlayerEntity> page) {
		return new com.google.android.gms.games.t.a_2() {
			@Override
			public Status a() {
				return new Status(OK);
			}

			@Override
			public void b() {
			}

			@Override
			public com.google.android.gms.games.m c() {
				return new com.google.android.gms.games.m(holder(page));
			}
		};
	}

	private Set<String> playedWith(String playerId) {
		Set<String> met = store.playedWith.get(playerId);
		if (met == null) {
			met = new LinkedHashSet<String>();
			store.playedWith.put(playerId, met);
		}
		return met;
	}

	/** Everyone in a match or room has played with everyone else in it. */
	private void meet(Match match) {
		for (String one : match.participants) {
			for (String other : match.participants) {
				if (!one.equals(other)) {
					playedWith(one).add(other);
				}
			}
		}
	}

	// ----- achievements -----

	private Map<String, Integer> steps() {
		Map<String, Integer> steps = store.steps.get(me());
		if (steps == null) {
			steps = new LinkedHashMap<String, Integer>();
			store.steps.put(me(), steps);
		}
		return steps;
	}

	void incrementAchievement(String achievementId, int numSteps) {
		Integer current = steps().get(achievementId);
		steps().put(achievementId, (current == null ? 0 : current) + numSteps);
	}

	/** The achievements the player has made steps on. */
	public void loadAchievements(k callback, boolean forceReload) {
		loadAchievementsByIds(callback, forceReload, steps().keySet().toArray(new String[0]));
	}

	public void loadAchievementsByIds(k callback, boolean forceReload, String[] ids) {
		final List<Achievement> rows = new ArrayList<Achievement>();
		for (String id : ids) {
			Integer current = steps().get(id);
			rows.add(new Achievement(id, current == null ? 0 : current));
		}
		callback.deliver(new Achievements.LoadAchievementsResult() {
			@Override
			public Status getStatus() {
				return new Status(OK);
			}

			@Override
			public void release() {
			}

			@Override
			public AchievementBuffer getAchievements() {
				return new AchievementBuffer(holder(rows));
			}
		});
	}

	// ----- game metadata -----

	/** This game: the host app's package and label. */
	Game game() {
		PackageManager packages = host.getPackageManager();
		return new Game(host.getPackageName(), String.valueOf(host.getApplicationInfo().loadLabel(packages)));
	}

	public void loadGame(k callback) {
		final Game game = game();
		callback.deliver(new GamesMetadata.LoadGamesResult() {
			@Override
			public Status getStatus() {
				return new Status(OK);
			}

			@Override
			public void release() {
			}

			@Override
			public GameBuffer getGames() {
				return new GameBuffer(holder(Collections.singletonList(game)));
			}
		});
	}

	// ----- leaderboards -----

	/**
	 * Submits a score. A leaderboard exists from its first score on; higher scores are better. With
	 * a callback, the player's best score afterwards is the answer.
	 */
	void submitScore(k callback, String leaderboardId, long score, String scoreTag) {
		List<Submission> scores = store.scores.get(leaderboardId);
		if (scores == null) {
			scores = new ArrayList<Submission>();
			store.scores.put(leaderboardId, scores);
		}
		scores.add(new Submission(me(), score, scoreTag, System.currentTimeMillis()));
		if (callback != null) {
			final List<com.google.android.gms.games.d.e> best = new ArrayList<com.google.android.gms.games.d.e>();
			for (com.google.android.gms.games.d.e ranked : ranking(leaderboardId, 2, 0)) {
				if (ranked.getScoreHolderId().equals(me())) {
					best.add(ranked);
				}
			}
			callback.deliver(new com.google.android.gms.games.d.m.d() {
				@Override
				public Status a() {
					return new Status(OK);
				}

				@Override
				public void b() {
				}

				@Override
				public com.google.android.gms.games.d.n c() {
					return new com.google.android.gms.games.d.n(holder(best));
				}
			});
		}
	}

	/**
	 * Each player's best score within the time span (0 today, 1 this week, 2 all time) and the
	 * collection (0 everyone, 1 the player and those they played with), best first. Equal scores
	 * share a rank, the earlier one listed first.
	 */
	private List<com.google.android.gms.games.d.e> ranking(String leaderboardId, int timeSpan, int collection) {
		long since = timeSpan == 0 ? System.currentTimeMillis() - DAY
				: timeSpan == 1 ? System.currentTimeMillis() - 7 * DAY : Long.MIN_VALUE;
		Map<String, Submission> best = new HashMap<String, Submission>();
		for (Submission submission : store.scores.get(leaderboardId)) {
			boolean counted = collection == 0 || submission.playerId.equals(me())
					|| playedWith(me()).contains(submission.playerId);
			Submission old = best.get(submission.playerId);
			if (submission.time >= since && counted && (old == null || submission.score > old.score)) {
				best.put(submission.playerId, submission);
			}
		}
		List<Submission> sorted = new ArrayList<Submission>(best.values());
		Collections.sort(sorted, new Comparator<Submission>() {
			@Override
			public int compare(Submission one, Submission other) {
				return one.score != other.score ? Long.compare(other.score, one.score) : Long.compare(one.time, other.time);
			}
		});
		List<com.google.android.gms.games.d.e> ranked = new ArrayList<com.google.android.gms.games.d.e>();
		long rank = 0;
		for (int index = 0; index < sorted.size(); index++) {
			Submission submission = sorted.get(index);
			if (index == 0 || submission.score != sorted.get(index - 1).score) {
				rank = index + 1;
			}
			ranked.add(new com.google.android.gms.games.d.e(submission.playerId, rank, submission.score, submission.tag));
		}
		return ranked;
	}

	private com.google.android.gms.games.d.a_2 leaderboard(String leaderboardId) {
		Set<String> players = new HashSet<String>();
		for (Submission submission : store.scores.get(leaderboardId)) {
			players.add(submission.playerId);
		}
		return new com.google.android.gms.games.d.a_2(leaderboardId, players.size());
	}

	/** The scores ranked from index start up to end; the page token says where the page stands. */
	private com.google.android.gms.games.d.m.c scorePage(String leaderboardId, int timeSpan, int collection, int start,
			int end) {
		List<com.google.android.gms.games.d.e> ranking = ranking(leaderboardId, timeSpan, collection);
		List<com.google.android.gms.games.d.e> page = ranking.subList(Math.min(start, ranking.size()),
				Math.min(Math.max(start, end), ranking.size()));
		Bundle token = new Bundle();
		token.putString("leaderboard_id", leaderboardId);
		token.putInt("time_span", timeSpan);
		token.putInt("collection", collection);
		token.putInt("start", start);
		token.putInt("count", page.size());
		final com.google.android.gms.games.d.a_2 board = leaderboard(leaderboardId);
		final com.google.android.gms.games.d.f scores = new com.google.android.gms.games.d.f(new DataHolder(OK, page, token));
		return new com.google.android.gms.games.d.m.c() {
			@Override
			public Status a() {
				return new Status(OK);
			}

			@Override
			public void b() {
			}

			@Override
			public com.google.android.gms.games.d.a_2 c() {
				return board;
			}

			@Override
			public com.google.android.gms.games.d.f d() {
				return scores;
			}
		};
	}

	/** The top scores. */
	public void a(k callback, String leaderboardId, int timeSpan, int collection, int maxResults, boolean forceReload) {
		if (!store.scores.containsKey(leaderboardId)) {
			callback.fail(NOT_FOUND);
			return;
		}
		callback.deliver(scorePage(leaderboardId, timeSpan, collection, 0, maxResults));
	}

	/** The scores around the player's, the player's in the middle; the top ones when it has none. */
	public void b(k callback, String leaderboardId, int timeSpan, int collection, int maxResults, boolean forceReload) {
		if (!store.scores.containsKey(leaderboardId)) {
			callback.fail(NOT_FOUND);
			return;
		}
		int start = 0;
		List<com.google.android.gms.games.d.e> ranking = ranking(leaderboardId, timeSpan, collection);
		for (int index = 0; index < ranking.size(); index++) {
			if (ranking.get(index).getScoreHolderId().equals(me())) {
				start = Math.max(0, index - maxResults / 2);
			}
		}
		callback.deliver(scorePage(leaderboardId, timeSpan, collection, start, start + maxResults));
	}

	/** The page after (direction 0) or before (1) the one the token came with. */
	public void a(k callback, Bundle pageToken, int maxResults, int pageDirection) {
		String leaderboardId = pageToken.getString("leaderboard_id");
		if (leaderboardId == null || !store.scores.containsKey(leaderboardId)) {
			callback.fail(NOT_FOUND);
			return;
		}
		int start = pageToken.getInt("start");
		int from = pageDirection == 0 ? start + pageToken.getInt("count") : Math.max(0, start - maxResults);
		int to = pageDirection == 0 ? from + maxResults : start;
		callback.deliver(scorePage(leaderboardId, pageToken.getInt("time_span"), pageToken.getInt("collection"), from, to));
	}

	/** A player's score (null for the current player); the answer's score is null when it has none. */
	public void a(k callback, String playerId, String leaderboardId, int timeSpan, int collection) {
		if (!store.scores.containsKey(leaderboardId)) {
			callback.fail(NOT_FOUND);
			return;
		}
		String holder = playerId == null ? me() : playerId;
		com.google.android.gms.games.d.e found = null;
		for (com.google.android.gms.games.d.e ranked : ranking(leaderboardId, timeSpan, collection)) {
			if (ranked.getScoreHolderId().equals(holder)) {
				found = ranked;
			}
		}
		final com.google.android.gms.games.d.e score = found;
		callback.deliver(new com.google.android.gms.games.d.m.b() {
			@Override
			public Status a() {
				return new Status(OK);
			}

			@Override
			public com.google.android.gms.games.d.e c() {
				return score;
			}
		});
	}

	/** Every leaderboard. */
	public void b(k callback, boolean forceReload) {
		List<com.google.android.gms.games.d.a_2> boards = new ArrayList<com.google.android.gms.games.d.a_2>();
		for (String leaderboardId : store.scores.keySet()) {
			boards.add(leaderboard(leaderboardId));
		}
		callback.deliver(leaderboards(boards));
	}

	public void c(k callback, String leaderboardId, boolean forceReload) {
		if (!store.scores.containsKey(leaderboardId)) {
			callback.fail(NOT_FOUND);
		} else {
			callback.deliver(leaderboards(Collections.singletonList(leaderboard(leaderboardId))));
		}
	}

	private static com.google.android.gms.games.d.m.a_2 leaderboards(final List<com.google.android.gms.games.d.a_2> boards) {
		return new com.google.android.gms.games.d.m.a_2() {
			@Override
			public Status a() {
				return new Status(OK);
			}

			@Override
			public void b() {
			}

			@Override
			public com.google.android.gms.games.d.b c() {
				return new com.google.android.gms.games.d.b(holder(boards));
			}
		};
	}

	// ----- quests -----

	private Map<String, com.google.android.gms.games.e.f> quests() {
		Map<String, com.google.android.gms.games.e.f> quests = store.quests.get(me());
		if (quests == null) {
			quests = new LinkedHashMap<String, com.google.android.gms.games.e.f>();
			store.quests.put(me(), quests);
		}
		return quests;
	}

	/** Keeps a quest's new state and tells the player's quest listeners. */
	private void questChanged(com.google.android.gms.games.e.f quest) {
		quests().put(quest.getQuestId(), quest);
		for (m client : clientsOf(me())) {
			if (client.questListener != null) {
				client.questListener.a(quest);
			}
		}
	}

	/** Accepts a quest; a quest is accepted once. */
	public void t(k callback, String questId) {
		if (quests().containsKey(questId)) {
			callback.fail(NOT_ALLOWED);
			return;
		}
		final com.google.android.gms.games.e.f quest = new com.google.android.gms.games.e.f(questId,
				com.google.android.gms.games.e.f.STATE_ACCEPTED, System.currentTimeMillis(), Collections.<String>emptyList());
		questChanged(quest);
		callback.deliver(new com.google.android.gms.games.e.l.a_2() {
			@Override
			public Status a() {
				return new Status(OK);
			}

			@Override
			public com.google.android.gms.games.e.f c() {
				return quest;
			}
		});
	}

	/** Claims a milestone of an accepted quest, once; the quest is then completed. */
	public void f(k callback, String questId, String milestoneId) {
		com.google.android.gms.games.e.f accepted = quests().get(questId);
		if (accepted == null) {
			callback.fail(NOT_FOUND);
			return;
		}
		List<String> claimed = accepted.getClaimedMilestoneIds();
		if (claimed.contains(milestoneId)) {
			callback.fail(NOT_ALLOWED);
			return;
		}
		claimed.add(milestoneId);
		final com.google.android.gms.games.e.f quest = new com.google.android.gms.games.e.f(questId,
				com.google.android.gms.games.e.f.STATE_COMPLETED, System.currentTimeMillis(), claimed);
		final com.google.android.gms.games.e.a_2 milestone = new com.google.android.gms.games.e.a_2(milestoneId, questId);
		questChanged(quest);
		callback.deliver(new com.google.android.gms.games.e.l.b() {
			@Override
			public Status a() {
				return new Status(OK);
			}

			@Override
			public com.google.android.gms.games.e.a_2 c() {
				return milestone;
			}

			@Override
			public com.google.android.gms.games.e.f d() {
				return quest;
			}
		});
	}

	/** The player's quests in the given states; sort order 0 puts the last changed first, else by id. */
	public void a(k callback, int[] states, int sortOrder, boolean forceReload) {
		List<com.google.android.gms.games.e.f> found = new ArrayList<com.google.android.gms.games.e.f>();
		for (com.google.android.gms.games.e.f quest : quests().values()) {
			for (int state : states) {
				if (quest.getState() == state) {
					found.add(quest);
				}
			}
		}
		Collections.sort(found, new Comparator<com.google.android.gms.games.e.f>() {
			@Override
			public int compare(com.google.android.gms.games.e.f one, com.google.android.gms.games.e.f other) {
				return sortOrder == 0 ? Long.compare(other.getLastUpdatedTimestamp(), one.getLastUpdatedTimestamp())
						: one.getQuestId().compareTo(other.getQuestId());
			}
		});
		callback.deliver(quests(found));
	}

	/** The player's quests with the given ids; ids the player has no quest for are left out. */
	public void a(k callback, String[] questIds, boolean forceReload) {
		List<com.google.android.gms.games.e.f> found = new ArrayList<com.google.android.gms.games.e.f>();
		for (String questId : questIds) {
			if (quests().containsKey(questId)) {
				found.add(quests().get(questId));
			}
		}
		callback.deliver(quests(found));
	}

	private static com.google.android.gms.games.e.l.c quests(final List<com.google.android.gms.games.e.f> found) {
		return new com.google.android.gms.games.e.l.c() {
			@Override
			public Status a() {
				return new Status(OK);
			}

			@Override
			public void b() {
			}

			@Override
			public com.google.android.gms.games.e.g c() {
				return new com.google.android.gms.games.e.g(holder(found));
			}
		};
	}

	public void d(f_2.dr listener, long clientId) throws RemoteException {
		binding(clientId).questListener = listener;
	}

	public void e(long clientId) throws RemoteException {
		binding(clientId).questListener = null;
	}

	/** Shows a quest's popup: this host shows no popups. */
	public void a(String questId, Bundle popupLocation, IBinder window) throws RemoteException {
	}

	// ----- requests -----

	/**
	 * What the games app's send screen does with an intent from the Requests send call once the
	 * player picked the recipients there: sends each of them the request, as this binding's player.
	 */
	public void sendRequest(Intent sendIntent, String... recipientIds) {
		long now = System.currentTimeMillis();
		long expires = now + sendIntent.getIntExtra("lifetime_days", MAX_REQUEST_LIFETIME_DAYS) * DAY;
		for (String recipientId : recipientIds) {
			com.google.android.gms.games.f.a_2 request = new com.google.android.gms.games.f.a_2(store.next("q"), me(),
					recipientId, sendIntent.getIntExtra("type", 0), sendIntent.getByteArrayExtra("payload"), now, expires);
			store.requests.add(request);
			for (m client : clientsOf(recipientId)) {
				if (client.requestListener != null) {
					client.requestListener.a(request);
				}
			}
		}
	}

	/**
	 * The requests the player received (direction 0) or sent (1) that have not expired, of the
	 * types in the mask; sort order 0 puts the newest first, else the oldest.
	 */
	public void a(k callback, int direction, int types, int sortOrder) {
		final List<com.google.android.gms.games.f.a_2> found = new ArrayList<com.google.android.gms.games.f.a_2>();
		for (com.google.android.gms.games.f.a_2 request : store.requests) {
			String party = direction == 0 ? request.getRecipientId() : request.getSenderId();
			if (party.equals(me()) && (types & request.getType()) != 0
					&& request.getExpirationTimestamp() > System.currentTimeMillis()) {
				found.add(sortOrder == 0 ? 0 : found.size(), request);
			}
		}
		callback.deliver(new com.google.android.gms.games.f.j.b() {
			@Override
			public Status a() {
				return new Status(OK);
			}

			@Override
			public void b() {
			}

			@Override
			public com.google.android.gms.games.f.b a(int type) {
				List<com.google.android.gms.games.f.a_2> ofType = new ArrayList<com.google.android.gms.games.f.a_2>();
				for (com.google.android.gms.games.f.a_2 request : found) {
					if (request.getType() == type) {
						ofType.add(request);
					}
				}
				return new com.google.android.gms.games.f.b(holder(ofType));
			}
		});
	}

	/** Accepts requests: each one sent to the player and not expired is taken out of the inbox. */
	public void a(k callback, String[] requestIds) {
		answerRequests(callback, requestIds);
	}

	/** Dismisses requests: each one sent to the player and not expired is taken out of the inbox. */
	public void b(k callback, String[] requestIds) {
		answerRequests(callback, requestIds);
	}

	private void answerRequests(k callback, String[] requestIds) {
		final Map<String, Integer> outcomes = new LinkedHashMap<String, Integer>();
		for (String requestId : requestIds) {
			outcomes.put(requestId, NOT_FOUND);
			for (Iterator<com.google.android.gms.games.f.a_2> requests = store.requests.iterator(); requests.hasNext();) {
				com.google.android.gms.games.f.a_2 request = requests.next();
				if (request.getRequestId().equals(requestId) && request.getRecipientId().equals(me())
						&& request.getExpirationTimestamp() > System.currentTimeMillis()) {
					requests.remove();
					outcomes.put(requestId, OK);
				}
			}
		}
		callback.deliver(new com.google.android.gms.games.f.j.d() {
			@Override
			public Status a() {
				return new Status(OK);
			}

			@Override
			public void b() {
			}

			@Override
			public Set<String> c() {
				return outcomes.keySet();
			}

			@Override
			public int a(String requestId) {
				if (!outcomes.containsKey(requestId)) {
					throw new IllegalArgumentException("Unknown request ID " + requestId);
				}
				return outcomes.get(requestId);
			}
		});
	}

	public void c(f_2.dv listener, long clientId) throws RemoteException {
		binding(clientId).requestListener = listener;
	}

	public void d(long clientId) throws RemoteException {
		binding(clientId).requestListener = null;
	}

	// ----- snapshots -----

	/** Opens a snapshot by its name, making it when asked to; a conflict is handed back or resolved. */
	public void a(k callback, String uniqueName, boolean createIfMissing, int conflictPolicy) {
		Save save = null;
		for (Save saved : store.saves.values()) {
			if (saved.playerId.equals(me()) && saved.name.equals(uniqueName)) {
				save = saved;
			}
		}
		if (save == null && !createIfMissing) {
			callback.fail(NOT_FOUND);
			return;
		}
		if (save == null) {
			save = new Save(me(), uniqueName, store.next("s"));
			store.saves.put(save.id, save);
		}
		if (save.conflict != null && conflictPolicy != CONFLICT_MANUAL) {
			Save newest = save.conflict.modified >= save.modified ? save.conflict : save;
			save.write(newest.data, newest.description);
		}
		callback.deliver(opened(save));
	}

	/**
	 * Commits what was written to an open snapshot. When the snapshot was committed since this copy
	 * was opened, the copy is kept as a conflict, to be resolved on a later open.
	 */
	public void a(k callback, String snapshotId, com.google.android.gms.games.g.k change, s contents) {
		Save save = store.saves.get(snapshotId);
		if (save == null || !save.playerId.equals(me())) {
			callback.fail(NOT_FOUND);
			return;
		}
		byte[] bytes = contents.getBytes();
		if (bytes.length > MAX_SNAPSHOT_DATA) {
			callback.fail(TOO_LARGE);
			return;
		}
		String description = change.getDescription() != null ? change.getDescription() : save.description;
		Save written = save;
		if (contents.getVersion() != save.version) {
			written = new Save(me(), save.name, save.id);
			save.conflict = written;
			save.conflictId = store.next("c");
		}
		written.write(bytes, description);
		final com.google.android.gms.games.g.g metadata = written.metadata();
		callback.deliver(new com.google.android.gms.games.g.o.a_2() {
			@Override
			public Status a() {
				return new Status(OK);
			}

			@Override
			public com.google.android.gms.games.g.g c() {
				return metadata;
			}
		});
	}

	/** Resolves a conflict with the given contents, which become the snapshot's. */
	public void a(k callback, String conflictId, String snapshotId, com.google.android.gms.games.g.k change, s contents) {
		Save save = store.saves.get(snapshotId);
		if (save == null || !conflictId.equals(save.conflictId)) {
			callback.fail(NOT_FOUND);
			return;
		}
		if (contents.getBytes().length > MAX_SNAPSHOT_DATA) {
			callback.fail(TOO_LARGE);
			return;
		}
		save.write(contents.getBytes(), change.getDescription() != null ? change.getDescription() : save.description);
		callback.deliver(opened(save));
	}

	/** The open snapshot, or with a conflict, the snapshot and the conflicting version. */
	private com.google.android.gms.games.g.o.d opened(Save save) {
		final com.google.android.gms.games.g.a_2 snapshot = save.open();
		final String conflictId = save.conflictId;
		final com.google.android.gms.games.g.a_2 other = save.conflict == null ? null : save.conflict.open();
		final com.google.android.gms.games.g.b resolution = save.conflict == null ? null : save.open().d();
		return new com.google.android.gms.games.g.o.d() {
			@Override
			public Status a() {
				return new Status(other == null ? OK : CONFLICT);
			}

			@Override
			public com.google.android.gms.games.g.a_2 c() {
				return snapshot;
			}

			@Override
			public String d() {
				return conflictId;
			}

			@Override
			public com.google.android.gms.games.g.a_2 e() {
				return other;
			}

			@Override
			public com.google.android.gms.games.g.b f() {
				return resolution;
			}
		};
	}

	/** An open copy holds its own bytes: discarding it leaves the saved game as it was. */
	public void a(s contents) throws RemoteException {
	}

	/** The player's snapshots. */
	public void d(k callback, boolean forceReload) {
		final List<com.google.android.gms.games.g.g> found = new ArrayList<com.google.android.gms.games.g.g>();
		for (Save save : store.saves.values()) {
			if (save.playerId.equals(me())) {
				found.add(save.metadata());
			}
		}
		callback.deliver(new com.google.android.gms.games.g.o.c() {
			@Override
			public Status a() {
				return new Status(OK);
			}

			@Override
			public void b() {
			}

			@Override
			public com.google.android.gms.games.g.h c() {
				return new com.google.android.gms.games.g.h(holder(found));
			}
		});
	}

	public void q(k callback, final String snapshotId) {
		Save save = store.saves.get(snapshotId);
		if (save == null || !save.playerId.equals(me())) {
			callback.fail(NOT_FOUND);
			return;
		}
		store.saves.remove(snapshotId);
		callback.deliver(new com.google.android.gms.games.g.o.b() {
			@Override
			public Status a() {
				return new Status(OK);
			}

			@Override
			public String b() {
				return snapshotId;
			}
		});
	}

	// ----- stats -----

	public void i(k callback, boolean forceReload) {
		Integer sessions = store.sessions.get(me());
		final com.google.android.gms.games.i.a_2 stats = new com.google.android.gms.games.i.a_2(sessions == null ? 0 : sessions);
		callback.deliver(new com.google.android.gms.games.i.f.a_2() {
			@Override
			public Status a() {
				return new Status(OK);
			}

			@Override
			public void b() {
			}

			@Override
			public com.google.android.gms.games.i.a_2 c() {
				return stats;
			}
		});
	}

	// ----- videos -----

	private com.google.android.gms.games.j.d capabilities() {
		PackageManager packages = host.getPackageManager();
		return new com.google.android.gms.games.j.d(packages.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT),
				packages.hasSystemFeature(PackageManager.FEATURE_MICROPHONE));
	}

	/** What the host can record with: its front camera and microphone. */
	public void l(k callback) {
		final com.google.android.gms.games.j.d capabilities = capabilities();
		callback.deliver(new com.google.android.gms.games.j.k.b() {
			@Override
			public Status a() {
				return new Status(OK);
			}

			@Override
			public com.google.android.gms.games.j.d b() {
				return capabilities;
			}
		});
	}

	/** Capture mode 0 records to a file, which needs a microphone; this host has no other mode. */
	public void c(k callback, int captureMode) {
		final boolean available = captureMode == 0 && capabilities().isMicSupported();
		callback.deliver(new com.google.android.gms.games.j.k.a_2() {
			@Override
			public Status a() {
				return new Status(OK);
			}

			@Override
			public boolean b() {
				return available;
			}
		});
	}

	/** Nothing starts a capture or shows its overlay here, so neither is on. */
	public void v(k callback) {
		callback.deliver(new com.google.android.gms.games.j.k.e() {
			@Override
			public Status a() {
				return new Status(OK);
			}

			@Override
			public com.google.android.gms.games.j.a_2 b() {
				return new com.google.android.gms.games.j.a_2(false, false);
			}
		});
	}

	/** Registers an overlay listener; no overlay shows here, so there is nothing to keep. */
	public void f(f_2.p listener, long clientId) throws RemoteException {
	}

	public void h(long clientId) throws RemoteException {
	}

	/** Clears the notifications of the types in the mask: this host shows none. */
	public void a(int notificationTypes) throws RemoteException {
	}

	// ----- invitations, shared by turn-based matches and real-time rooms -----

	private List<Invitation> invitations() {
		List<Invitation> found = new ArrayList<Invitation>();
		for (Match match : store.matches.values()) {
			if (match.invited.contains(me()) && !match.dismissedBy.contains(me())) {
				found.add(new Invitation(match.id, match.creatorId, match.type));
			}
		}
		return found;
	}

	/** Tells the invited players' invitation listeners. */
	private void invite(Match match, String[] playerIds) {
		for (String playerId : playerIds) {
			match.invited.add(playerId);
			for (m client : clientsOf(playerId)) {
				if (client.invitationListener != null) {
					client.invitationListener.a(new Invitation(match.id, match.creatorId, match.type));
				}
			}
		}
	}

	public void loadInvitations(k callback, int mode) {
		final List<Invitation> found = invitations();
		callback.deliver(new Invitations.LoadInvitationsResult() {
			@Override
			public Status getStatus() {
				return new Status(OK);
			}

			@Override
			public void release() {
			}

			@Override
			public InvitationBuffer getInvitations() {
				return new InvitationBuffer(holder(found));
			}
		});
	}

	public void registerInvitationListener(GamesClientImpl.InvitationReceivedCallback listener, long clientId)
			throws RemoteException {
		binding(clientId).invitationListener = listener;
	}

	public void unregisterInvitationListener(long clientId) throws RemoteException {
		binding(clientId).invitationListener = null;
	}

	void declineInvitation(String invitationId, int type) {
		Match match = store.matches.get(invitationId);
		if (match != null && match.type == type) {
			match.invited.remove(me());
		}
	}

	void dismissInvitation(String invitationId, int type) {
		Match match = store.matches.get(invitationId);
		if (match != null && match.type == type) {
			match.dismissedBy.add(me());
		}
	}

	// ----- turn-based matches -----

	/** A match as a player sees it. */
	private c entity(Match match, String viewerId) {
		int turn = match.status != c.STATUS_ACTIVE ? c.TURN_COMPLETE
				: match.invited.contains(viewerId) ? c.TURN_INVITED
						: viewerId.equals(match.pending) ? c.TURN_MINE : c.TURN_THEIRS;
		return new c(match.id, match.creatorId, match.variant, match.status, turn, match.version, match.pending, match.data,
				new ArrayList<String>(match.participants), new ArrayList<String>(match.invited), match.results);
	}

	/** The turn-based match, when the player is in it or invited to it. */
	private Match match(String matchId) {
		Match match = store.matches.get(matchId);
		boolean mine = match != null && match.type == TURN_BASED
				&& (match.participants.contains(me()) || match.invited.contains(me()));
		return mine ? match : null;
	}

	/** Counts a change and tells the other participants' match listeners. */
	private void changed(Match match) {
		match.version++;
		for (String participant : match.participants) {
			if (!participant.equals(me())) {
				for (m client : clientsOf(participant)) {
					if (client.matchListener != null) {
						client.matchListener.a(entity(match, participant));
					}
				}
			}
		}
	}

	/** The answer of the calls that start a match, leave it, load it or take a turn in it. */
	private MatchResult answer(Match match) {
		return new MatchResult(entity(match, me()));
	}

	/** Creates a match; the creator takes the first turn and the invited players are told. */
	public void a(k callback, int variant, String[] invitedPlayerIds, Bundle autoMatchCriteria, int minPlayers) {
		String[] invited = invitedPlayerIds == null ? new String[0] : invitedPlayerIds;
		int seats = 1 + invited.length
				+ (autoMatchCriteria == null ? 0 : autoMatchCriteria.getInt(com.google.android.gms.games.multiplayer.a.e.AUTO_MATCH_PLAYERS));
		for (String playerId : invited) {
			if (playerById(playerId) == null) {
				callback.fail(NOT_FOUND);
				return;
			}
		}
		if (seats < minPlayers) {
			callback.fail(NOT_ALLOWED);
			return;
		}
		Match match = new Match(store.next("m"), me(), TURN_BASED, variant);
		match.pending = me();
		store.matches.put(match.id, match);
		invite(match, invited);
		callback.deliver(answer(match));
	}

	/** Accepts an invitation to a match. */
	public void k(k callback, String invitationId) {
		Match match = match(invitationId);
		if (match == null || !match.invited.remove(me())) {
			callback.fail(NOT_FOUND);
			return;
		}
		match.participants.add(me());
		meet(match);
		changed(match);
		callback.deliver(answer(match));
	}

	/** Starts a new match with the players of a finished one; they are invited again. */
	public void l(k callback, String matchId) {
		Match old = match(matchId);
		if (old == null || old.status == c.STATUS_ACTIVE) {
			callback.fail(old == null ? NOT_FOUND : NOT_ALLOWED);
			return;
		}
		Match match = new Match(store.next("m"), me(), TURN_BASED, old.variant);
		match.pending = me();
		store.matches.put(match.id, match);
		List<String> others = new ArrayList<String>(old.participants);
		others.remove(me());
		invite(match, others.toArray(new String[0]));
		callback.deliver(answer(match));
	}

	/** Takes the player's turn: the match data is replaced and the turn passes to the pending player. */
	public void a(k callback, String matchId, byte[] data, String pendingParticipantId, l[] results) {
		Match match = match(matchId);
		if (turnRefused(callback, match, data)) {
			return;
		}
		if (!match.participants.contains(pendingParticipantId) && !match.invited.contains(pendingParticipantId)) {
			callback.fail(NOT_FOUND);
			return;
		}
		match.data = data;
		match.pending = pendingParticipantId;
		addResults(match, results);
		changed(match);
		callback.deliver(answer(match));
	}

	/** Finishes the match in the player's turn; null data keeps the data as it is. */
	public void a(k callback, String matchId, byte[] data, l[] results) {
		Match match = match(matchId);
		if (turnRefused(callback, match, data)) {
			return;
		}
		if (data != null) {
			match.data = data;
		}
		match.status = c.STATUS_COMPLETE;
		match.pending = null;
		addResults(match, results);
		changed(match);
		callback.deliver(answer(match));
	}

	/** Whether a turn is refused: no such match, not the player's turn, or data over the limit. */
	private boolean turnRefused(k callback, Match match, byte[] data) {
		if (match == null) {
			callback.fail(NOT_FOUND);
		} else if (match.status != c.STATUS_ACTIVE || !me().equals(match.pending)) {
			callback.fail(NOT_ALLOWED);
		} else if (data != null && data.length > MAX_MATCH_DATA) {
			callback.fail(TOO_LARGE);
		} else {
			return false;
		}
		return true;
	}

	private static void addResults(Match match, l[] results) {
		if (results != null) {
			match.results.addAll(Arrays.asList(results));
		}
	}

	/** Leaves the match in the player's turn, passing the turn on. */
	public void c(k callback, String matchId, String pendingParticipantId) {
		Match match = match(matchId);
		if (turnRefused(callback, match, null)) {
			return;
		}
		match.participants.remove(me());
		match.pending = pendingParticipantId;
		changed(match);
		callback.deliver(answer(match));
	}

	/** Leaves the match out of the player's turn; in it, the turn must be passed on instead. */
	public void n(k callback, String matchId) {
		Match match = match(matchId);
		if (match == null || !match.participants.contains(me())) {
			callback.fail(NOT_FOUND);
		} else if (me().equals(match.pending)) {
			callback.fail(NOT_ALLOWED);
		} else {
			match.participants.remove(me());
			changed(match);
			callback.deliver(answer(match));
		}
	}

	/** Cancels the match for everyone in it. */
	public void m(k callback, final String matchId) {
		Match match = match(matchId);
		if (match == null || !match.participants.contains(me())) {
			callback.fail(NOT_FOUND);
			return;
		}
		match.status = c.STATUS_CANCELED;
		match.pending = null;
		changed(match);
		callback.deliver(new com.google.android.gms.games.multiplayer.a.j.a_2() {
			@Override
			public Status a() {
				return new Status(OK);
			}

			@Override
			public String b() {
				return matchId;
			}
		});
	}

	public void o(k callback, String matchId) {
		Match match = match(matchId);
		if (match == null) {
			callback.fail(NOT_FOUND);
		} else {
			callback.deliver(answer(match));
		}
	}

	/** The player's matches, except dismissed ones, of the given turn statuses (c.TURN_*). */
	public void a(k callback, int flags, int[] turnStatuses) {
		final Bundle found = new Bundle();
		for (int turnStatus : turnStatuses) {
			ArrayList<c> matches = new ArrayList<c>();
			for (Match match : store.matches.values()) {
				c seen = entity(match, me());
				if (match(match.id) != null && !match.dismissedBy.contains(me()) && seen.getTurnStatus() == turnStatus) {
					matches.add(seen);
				}
			}
			found.putSerializable(String.valueOf(turnStatus), matches);
		}
		callback.deliver(new com.google.android.gms.games.multiplayer.a.j.e() {
			@Override
			public Status a() {
				return new Status(OK);
			}

			@Override
			public void b() {
			}

			@Override
			public com.google.android.gms.games.multiplayer.a.a_2 c() {
				return new com.google.android.gms.games.multiplayer.a.a_2(found);
			}
		});
	}

	/** Dismisses a match: it is no longer listed for the player. */
	public void f(String matchId) throws RemoteException {
		Match match = match(matchId);
		if (match != null) {
			match.dismissedBy.add(me());
		}
	}

	public void b(f_2.cs listener, long clientId) throws RemoteException {
		binding(clientId).matchListener = listener;
	}

	public void c(long clientId) throws RemoteException {
		binding(clientId).matchListener = null;
	}

	// ----- real-time rooms -----

	private static d entity(Match room) {
		return new d(room.id, room.creatorId, room.variant, new ArrayList<String>(room.participants));
	}

	/** Tells the other players in a room that it changed. */
	private void peersChanged(Match room) {
		for (Map.Entry<String, f_2.ed> listeners : room.listeners.entrySet()) {
			if (!listeners.getKey().equals(me())) {
				listeners.getValue().peersChanged(entity(room));
			}
		}
	}

	/** Creates a room with the player in it; the invited players are told. */
	public void a(f_2.ed listeners, IBinder window, int variant, String[] invitedPlayerIds, Bundle autoMatchCriteria,
			boolean unused, long clientId) throws RemoteException {
		String[] invited = invitedPlayerIds == null ? new String[0] : invitedPlayerIds;
		for (String playerId : invited) {
			if (playerById(playerId) == null) {
				listeners.roomChanged(NOT_FOUND, null);
				return;
			}
		}
		Match room = new Match(store.next("r"), me(), REAL_TIME, variant);
		room.listeners.put(me(), listeners);
		store.matches.put(room.id, room);
		invite(room, invited);
		listeners.roomChanged(OK, entity(room));
	}

	/** Joins the room of an invitation. */
	public void a(f_2.ed listeners, IBinder window, String invitationId, boolean unused, long clientId)
			throws RemoteException {
		Match room = store.matches.get(invitationId);
		if (room == null || room.type != REAL_TIME || !room.invited.remove(me())) {
			listeners.roomChanged(NOT_FOUND, null);
			return;
		}
		room.participants.add(me());
		room.listeners.put(me(), listeners);
		meet(room);
		listeners.roomChanged(OK, entity(room));
		peersChanged(room);
	}

	public void c(f_2.ed listeners, String roomId) throws RemoteException {
		Match room = store.matches.get(roomId);
		if (room == null || room.type != REAL_TIME || !room.participants.remove(me())) {
			listeners.roomChanged(NOT_FOUND, null);
			return;
		}
		room.listeners.remove(me());
		listeners.roomChanged(OK, entity(room));
		peersChanged(room);
	}

	/**
	 * Sends a message to one other player in a room and tells the listener whether it arrived.
	 * Returns the message's token, or -1 when the player is not in the room.
	 */
	int sendReliable(aa<?> listener, byte[] message, String roomId, String recipientId) {
		Match room = store.matches.get(roomId);
		if (room == null || !room.listeners.containsKey(me())) {
			return -1;
		}
		int token = ++store.tokens;
		f_2.ed recipient = recipientId.equals(me()) ? null : room.listeners.get(recipientId);
		if (recipient != null) {
			recipient.message(me(), message, true);
		}
		if (listener != null) {
			((com.google.android.gms.games.multiplayer.realtime.c.a_2) listener.a()).a(recipient == null ? NOT_FOUND : OK,
					token, recipientId);
		}
		return token;
	}

	/** Sends a message to the given players in a room, or to all others; -1 when not in the room. */
	int sendUnreliable(byte[] message, String roomId, String[] recipientIds) {
		Match room = store.matches.get(roomId);
		if (room == null || !room.listeners.containsKey(me())) {
			return -1;
		}
		for (Map.Entry<String, f_2.ed> listeners : room.listeners.entrySet()) {
			boolean addressed = recipientIds == null || Arrays.asList(recipientIds).contains(listeners.getKey());
			if (addressed && !listeners.getKey().equals(me())) {
				listeners.getValue().message(me(), message, false);
			}
		}
		return 0;
	}

	// ----- calls only the detached request classes make (gaps/gms.md 6.2); not served -----

	public void a(k callback, Account account) { callback.fail(NOT_SERVED); }
	public void a(k callback, String first, String second, String third, boolean flag) { callback.fail(NOT_SERVED); }
	public void a(k callback, String first, String second, String third, int n, boolean flag) { callback.fail(NOT_SERVED); }
	public void a(k callback, String a, String b, String[] ids) { callback.fail(NOT_SERVED); }
	public void a(k callback, String a, String b, int n, int o, int p) { callback.fail(NOT_SERVED); }
	public void a(k callback, String a, String b, int n, int o, int p, boolean flag) { callback.fail(NOT_SERVED); }
	public void b(k callback, String a, String b, int n, int o, int p, boolean flag) { callback.fail(NOT_SERVED); }
	public void a(k callback, String a, boolean flag, String b, boolean flag2, boolean flag3) { callback.fail(NOT_SERVED); }
	public void a(k callback, String a, com.google.android.gms.games.j.f video) { callback.fail(NOT_SERVED); }
	public void a(k callback, com.google.android.gms.games.j.f video) { callback.fail(NOT_SERVED); }
	public void a(k callback, String a, int n) { callback.fail(NOT_SERVED); }
	public void a(k callback, String a, int n, int[] values) { callback.fail(NOT_SERVED); }
	public void a(k callback, boolean flag, boolean flag2, String a) { callback.fail(NOT_SERVED); }
	public void b(k callback, String a, String b, boolean flag) { callback.fail(NOT_SERVED); }
	public void b(k callback, String a, int n) { callback.fail(NOT_SERVED); }
	public void b(k callback, int n) { callback.fail(NOT_SERVED); }
	public void c(k callback, String a, String b, boolean flag) { callback.fail(NOT_SERVED); }
	public void c(k callback, String a, int n) { callback.fail(NOT_SERVED); }
	public void c(k callback, String[] ids) { callback.fail(NOT_SERVED); }
	public void d(k callback, String a, String b) { callback.fail(NOT_SERVED); }
	public void d(k callback, String a, boolean flag) { callback.fail(NOT_SERVED); }
	public void d(k callback, String a, int n) { callback.fail(NOT_SERVED); }
	public void e(k callback, String a, String b) { callback.fail(NOT_SERVED); }
	public void e(k callback, boolean flag) { callback.fail(NOT_SERVED); }
	public void g(k callback, String a, boolean flag) { callback.fail(NOT_SERVED); }
	public void h(k callback, String a, boolean flag) { callback.fail(NOT_SERVED); }
	public void h(k callback, boolean flag) { callback.fail(NOT_SERVED); }
	public void i(k callback, String a) { callback.fail(NOT_SERVED); }
	public void j(k callback, boolean flag) { callback.fail(NOT_SERVED); }
	public void k(k callback) { callback.fail(NOT_SERVED); }
	public void k(k callback, boolean flag) { callback.fail(NOT_SERVED); }
	public void l(k callback, boolean flag) { callback.fail(NOT_SERVED); }
	public void m(k callback, boolean flag) { callback.fail(NOT_SERVED); }
	public void o(k callback) { callback.fail(NOT_SERVED); }
	public void p(k callback) { callback.fail(NOT_SERVED); }
	public void q(k callback) { callback.fail(NOT_SERVED); }
	public void r(k callback) { callback.fail(NOT_SERVED); }
	public void r(k callback, String a) { callback.fail(NOT_SERVED); }
	public void s(k callback) { callback.fail(NOT_SERVED); }
	public void s(k callback, String a) { callback.fail(NOT_SERVED); }
	public void t(k callback) { callback.fail(NOT_SERVED); }
	public void u(k callback) { callback.fail(NOT_SERVED); }
	public void u(k callback, String a) { callback.fail(NOT_SERVED); }
	public void v(k callback, String a) { callback.fail(NOT_SERVED); }
	public void w(k callback, String a) { callback.fail(NOT_SERVED); }
	public void x(k callback, String a) { callback.fail(NOT_SERVED); }
	public void y(k callback, String a) { callback.fail(NOT_SERVED); }
	public void loadExtendedGames(k callback, String a) { callback.fail(NOT_SERVED); }
	public void loadGameInstances(k callback, String a) { callback.fail(NOT_SERVED); }
	public void loadInvitationList(k callback, String a, int n, boolean flag) { callback.fail(NOT_SERVED); }
	public void loadInvitationSummary(k callback, String a) { callback.fail(NOT_SERVED); }
	public void loadResults(k callback, int n, String a, String b, boolean flag) { callback.fail(NOT_SERVED); }

	// ----- the store -----

	private static DataHolder holder(List<?> rows) {
		return new DataHolder(OK, rows, null);
	}

	/** What the service keeps for one app on this machine. */
	private static final class Store {

		final Map<String, PlayerEntity> accounts = new LinkedHashMap<String, PlayerEntity>();
		final List<m> bindings = new ArrayList<m>();
		final Map<String, Integer> sessions = new HashMap<String, Integer>();
		final Map<String, Set<String>> playedWith = new HashMap<String, Set<String>>();
		final Map<String, Map<String, Integer>> steps = new HashMap<String, Map<String, Integer>>();
		final Map<String, List<Submission>> scores = new LinkedHashMap<String, List<Submission>>();
		final Map<String, Map<String, com.google.android.gms.games.e.f>> quests = new HashMap<String, Map<String, com.google.android.gms.games.e.f>>();
		final List<com.google.android.gms.games.f.a_2> requests = new ArrayList<com.google.android.gms.games.f.a_2>();
		final Map<String, Save> saves = new LinkedHashMap<String, Save>();
		final Map<String, Match> matches = new LinkedHashMap<String, Match>();
		int ids;
		int tokens;

		String next(String prefix) {
			return prefix + ++ids;
		}
	}

	private static final class Submission {

		final String playerId;
		final long score;
		final String tag;
		final long time;

		Submission(String playerId, long score, String tag, long time) {
			this.playerId = playerId;
			this.score = score;
			this.tag = tag;
			this.time = time;
		}
	}

	/** A saved game: its bytes and description at a version, and a conflicting version if any. */
	private static final class Save {

		final String playerId;
		final String name;
		final String id;
		byte[] data = new byte[0];
		String description;
		long modified;
		int version;
		Save conflict;
		String conflictId;

		Save(String playerId, String name, String id) {
			this.playerId = playerId;
			this.name = name;
			this.id = id;
		}

		/** Writes a new version; any conflict is settled by it. */
		void write(byte[] bytes, String description) {
			this.data = bytes;
			this.description = description;
			this.modified = System.currentTimeMillis();
			this.version++;
			this.conflict = null;
			this.conflictId = null;
		}

		com.google.android.gms.games.g.g metadata() {
			return new com.google.android.gms.games.g.g(id, name, description, modified);
		}

		com.google.android.gms.games.g.a_2 open() {
			return new com.google.android.gms.games.g.a_2(metadata(), new com.google.android.gms.games.g.b(new s(data, version)));
		}
	}

	/** A turn-based match (type 1) or a real-time room (type 0). */
	private static final class Match {

		final String id;
		final String creatorId;
		final int type;
		final int variant;
		final Set<String> participants = new LinkedHashSet<String>();
		final Set<String> invited = new LinkedHashSet<String>();
		final Set<String> dismissedBy = new HashSet<String>();
		final Map<String, f_2.ed> listeners = new LinkedHashMap<String, f_2.ed>();
		final List<l> results = new ArrayList<l>();
		int status = c.STATUS_ACTIVE;
		int version;
		String pending;
		byte[] data;

		Match(String id, String creatorId, int type, int variant) {
			this.id = id;
			this.creatorId = creatorId;
			this.type = type;
			this.variant = variant;
			participants.add(creatorId);
		}
	}

	/** The answer of the match calls that return a match; the library's interfaces all read c(). */
	private static final class MatchResult implements com.google.android.gms.games.multiplayer.a.j.b,
			com.google.android.gms.games.multiplayer.a.j.c, com.google.android.gms.games.multiplayer.a.j.d,
			com.google.android.gms.games.multiplayer.a.j.f {

		private final c match;

		MatchResult(c match) {
			this.match = match;
		}

		@Override
		public Status a() {
			return new Status(OK);
		}

		@Override
		public c c() {
			return match;
		}
	}
}
